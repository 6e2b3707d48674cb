/*
 * Launcher activity that starts CACommonService and binds to it; the connection callback marks the
 * chat core as running, and only then does it read the registration status and add MoreFragment
 * into a FrameLayout built in code. Because the service is also started explicitly, unbinding in
 * onDestroy does not stop it. Two static helpers format phone numbers with PhoneNumberUtils and
 * return the input unchanged when formatting yields null.
 */
package com.app.fanytelbusiness.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.db.ChatDatabase;
import com.app.fanytelbusiness.fragment.MoreFragment;
import com.cacore.services.CACommonService;

import java.util.Locale;

/**
 * The launcher: starts the chat core's service and, once it runs, shows the More tab (the only
 * tab here).
 */
public class HomeScreenActivity extends AppCompatActivity {
    // the account's registration state from the settings row; "Registered" when registered
    public static String registrationStatus = "";

    private FrameLayout content;

    private final ServiceConnection chatCore = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            registrationStatus = ChatDatabase.getSettingValue("setings_sipsignstatus");
            // Skips the add when a fragment already fills the container, as after a rebind or a
            // restored fragment, so a second connection does not stack another MoreFragment.
            if (getSupportFragmentManager().findFragmentById(content.getId()) == null) {
                // The callback can arrive after the activity has saved its state, where a plain
                // commit would throw.
                getSupportFragmentManager().beginTransaction().add(content.getId(), new MoreFragment()).commitAllowingStateLoss();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = new FrameLayout(this);
        // A generated id lets the fragment manager find the container and restore its fragment.
        content.setId(View.generateViewId());
        setContentView(content);
        Intent service = new Intent(this, CACommonService.class);
        startService(service);
        bindService(service, chatCore, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        unbindService(chatCore);
        super.onDestroy();
    }

    /** A number as it is dialled in this phone's country. */
    public static String formatPhoneNumber(String number) {
        // Formats for the device locale's country, e.g. a local number in that country's usual
        // grouping.
        String formatted = PhoneNumberUtils.formatNumber(number, Locale.getDefault().getCountry());
        return formatted == null ? number : formatted;
    }

    /** A number that starts with "+", in international form. */
    public static String formatInternationalNumber(String number) {
        String formatted = PhoneNumberUtils.formatNumber(number, "");
        return formatted == null ? number : formatted;
    }
}
