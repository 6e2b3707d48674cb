/*
 * Fetches the user's purchased numbers from the API and lists them, keeping the parsed
 * PurchasedNumber objects in numbers and their display strings in the adapter, so a tapped
 * position indexes both. The list loads in onCreate, and again on resume only when
 * PrefsStore.numbersChanged has been set elsewhere; this screen clears the flag. The request is
 * authorised with a hash of the user id joined to the password.
 */
package com.app.fanytelbusiness.did.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import api.ApiClient;
import api.ApiService;
import app.permissions.PrefsStore;
import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.activity.PurchasedDIDNumbersDetailsScreen;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import model.PurchasedNumber;
import session.UserSession;
import util.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Lists the purchased numbers and opens the details of the one tapped. */
public class DNDNumbersActivity extends AppCompatActivity {
    private final List<PurchasedNumber> numbers = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.more_activity_list_phone_numbers);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(this, PurchasedDIDNumbersDetailsScreen.class).putExtra("purchasednumber", numbers.get(position))));
        setContentView(list);
        load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // a number was deleted or changed on its details screen
        if (PrefsStore.numbersChanged) {
            // Cleared before reloading so a later resume fetches again only if the flag is set
            // anew.
            PrefsStore.numbersChanged = false;
            load();
        }
    }

    private void load() {
        // If hashing throws, the request still goes out, with an empty token.
        String authToken = "";
        try {
            authToken = Utils.hash(UserSession.getUserId() + UserSession.getPassword());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiClient.getClient().create(ApiService.class).purchasedNumbers(UserSession.getUserId(), authToken).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // An error status or empty body leaves the list that is already shown unchanged.
                if (!response.isSuccessful() || response.body() == null) return;
                numbers.clear();
                adapter.clear();
                // Expects the body's "data" member to be an array; each element becomes one
                // PurchasedNumber and one list row.
                for (JsonElement item : response.body().getAsJsonArray("data")) {
                    PurchasedNumber number = new Gson().fromJson(item, PurchasedNumber.class);
                    numbers.add(number);
                    adapter.add(number.getNumber());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }
}
