package com.app.fanytelbusiness.did.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** Lists the purchased numbers and opens the details of the one tapped. */
public class DNDNumbersActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        throw new UnsupportedOperationException("[E] screens");
    }
}
