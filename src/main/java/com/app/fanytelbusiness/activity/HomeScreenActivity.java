package com.app.fanytelbusiness.activity;

import androidx.appcompat.app.AppCompatActivity;

/** The launcher: hosts the More tab and starts the chat core's service. */
public class HomeScreenActivity extends AppCompatActivity {
    public static String registrationStatus = "";

    public static String formatPhoneNumber(String number) {
        throw new UnsupportedOperationException("[E] screens");
    }

    public static String formatInternationalNumber(String number) {
        throw new UnsupportedOperationException("[E] screens");
    }
}
