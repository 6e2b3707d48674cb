/*
 * Handles the server reply to a do-not-disturb change made on PurchasedDIDNumbersDetailsScreen,
 * reading that screen's progressDialog and calling its undoDndToggle. On a network failure or a
 * non-200 reply, the dialog closes and the toggle state that was already flipped is put back. On
 * success, the dialog closes, PrefsStore.numbersChanged is set, the server's data.message is
 * logged and a "Success" toast is shown.
 */
package com.app.fanytelbusiness.activity;

import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;

import app.permissions.PrefsStore;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import u7.e_2;

class PurchaseCallback implements Callback<JsonObject> {

    /**
     * This is the screen whose toggle request is being answered, and its progressDialog must
     * already be shown before the call is enqueued.
     */
    final PurchasedDIDNumbersDetailsScreen screen;

    PurchaseCallback(PurchasedDIDNumbersDetailsScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable throwable) {
        screen.progressDialog.dismiss();
        screen.undoDndToggle();
        Log.i("DoNotDisturbAdapter", "message====" + " onFailure");
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        // A missing, unsuccessful or non-200 response shows "Fail", and the toggle state already
        // changed on screen is put back.
        if (response == null || !response.isSuccessful() || response.code() != 200) {
            screen.progressDialog.dismiss();
            screen.undoDndToggle();
            Toast.makeText(screen.getApplicationContext(), "Fail", Toast.LENGTH_SHORT).show();
            return;
        }
        screen.progressDialog.dismiss();
        PrefsStore.numbersChanged = true;
        new e_2();
        new Refresh().e();
        // A successful body is read as a data object holding a message string, and that message is
        // only written to the log.
        JsonObject data = response.body().get("data").getAsJsonObject();
        Log.i("DoNotDisturbAdapter", "message====" + data.get("message").getAsString());
        Toast.makeText(screen.getApplicationContext(), "Success", Toast.LENGTH_SHORT).show();
    }

    private class Refresh extends e_2 {
    }

}
