/*
 * Android service whose onCreate publishes the application context and the user's own number for
 * the rest of the chat core, then starts the single ChatConnection thread. The Binder returned to
 * clients carries no methods.
 */
package com.cacore.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import app.db.ChatDatabase;
import config.AppConstants;

/** The chat core's service: it opens the chat connection. Nothing in the chat core runs before it has started. */
public class CACommonService extends Service {
    public static Context appContext;
    private static ChatConnection connection;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, since other chat-core code reads appContext from here.
        appContext = getApplicationContext();
        AppConstants.selfNumber = ChatDatabase.getSettingValue("setings_phoneNumber");
        // one connection for the process; it outlives a restart of the service
        if (connection == null) {
            connection = new ChatConnection();
            connection.start();
        }
    }

    // Screens bind to know when the chat core runs.
    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
