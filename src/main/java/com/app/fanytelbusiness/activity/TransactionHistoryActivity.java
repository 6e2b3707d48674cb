package com.app.fanytelbusiness.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.app.fanytelbusiness.R;

/** A screen whose content is not part of this source: it shows its title only. */
public class TransactionHistoryActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.more_activity_list_transaction_history);
    }
}
