/*
 * Shows one purchased number passed in the intent extra "purchasednumber": its formatted number,
 * country flag, expiry date, and a subscription label derived from the days between purchase and
 * expiry. Buttons open other screens or send authenticated requests through ApiService to toggle
 * do-not-disturb, renew the number or delete it. Each request builds its token by hashing the user
 * id joined to the password, and shows a non-cancelable progress dialog until the reply comes. One
 * dialog field is shared by the extend and cancel confirmations, so only one of them can be open
 * at a time.
 */
package com.app.fanytelbusiness.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.app.fanytelbusiness.R;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import api.ApiClient;
import api.ApiService;
import databinding.PurchasedDidnumbersActivityBinding;
import model.PurchasedNumber;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import session.UserSession;
import app.permissions.PrefsStore;
import util.Utils;

public class PurchasedDIDNumbersDetailsScreen extends AppCompatActivity
{
    /**
     * Taken from the intent in populateDetails; every button handler reads it, so the handlers
     * rely on onCreate having run.
     */
    PurchasedNumber purchasedNumber;
    private PurchasedDidnumbersActivityBinding binding;
    /**
     * True while the icon shows do-not-disturb on; it starts from getDndStatus, where status 1
     * means off.
     */
    private boolean dndEnabled = false;
    private PrefsStore preferences;
    /**
     * Holds whole days from purchase to expiry, not days left from today. It stays 0 if either
     * date fails to parse, which gives the Monthly label.
     */
    float remainingDays;
    /**
     * Shared by showExtendDialog and showConfirmDialog. It is non-null while one of them is open,
     * which stops a second dialog from being built, and each dialog button resets it to null.
     */
    public Dialog dialog = null;
    /**
     * The value sent to the server: 0 turns do-not-disturb on and 1 turns it off, matching the
     * status read in populateDetails.
     */
    private int dndState = 1;
    private String number = "";
    /**
     * Created fresh on each toggle, and dismissed by PurchaseCallback through package access in
     * both outcomes.
     */
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.purchased_didnumbers_activity);
        populateDetails();
    }

    /**
     * Loads the number, sets the initial toggle from the server status, fills the text views and
     * then wires the listeners; the handlers depend on purchasedNumber set here.
     */
    private void populateDetails()
    {
        purchasedNumber = getIntent().getParcelableExtra("purchasednumber");
        preferences = new PrefsStore(getApplicationContext());
        if (purchasedNumber.getDndStatus() == 1) {
            binding.dndToggle.setImageResource(R.drawable.ic_dnd_off);
            dndEnabled = false;
        } else {
            binding.dndToggle.setImageResource(R.drawable.ic_dnd_on);
            dndEnabled = true;
        }

        // Both dates arrive as yyyy-MM-dd text, and the expiry is shown again as day, short month
        // name and year. A parse failure only skips the expiry label.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String purchasedDate = purchasedNumber.getPurchaseDate();
        String expircDate = purchasedNumber.getExpiryDate();
        java.text.DateFormat mDateFormat;
        mDateFormat = new SimpleDateFormat("dd MMM yyyy");
        try {
            Date pdate = sdf.parse(expircDate);
            String inActiveDate = mDateFormat.format(pdate);
            binding.expiryText.setText("Expires " + inActiveDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            Date startDate = sdf.parse(purchasedDate);
            Date endDate = sdf.parse(expircDate);
            long difference = endDate.getTime() - startDate.getTime();
            // The long division by DAY_IN_MILLIS keeps whole days before the value is stored as a
            // float, so a span of 365 days and some hours gives 365.0; diffDays computes the same
            // count and is only printed.
            remainingDays = difference / DateUtils.DAY_IN_MILLIS;
            long diffDays = TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);
            System.out.println("Days: " + diffDays + "days=====" + remainingDays);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Only these three country codes get international formatting. A stored number with no
        // leading plus gets one added first, while all other countries pass the raw number to
        // formatPhoneNumber.
        if (purchasedNumber.getCountryIso().equalsIgnoreCase("BE") || purchasedNumber.getCountryIso().equalsIgnoreCase("GB") || purchasedNumber.getCountryIso().equalsIgnoreCase("AU")) {
            String phoneNumber = purchasedNumber.getNumber();
            if (!phoneNumber.startsWith("+")) {
                phoneNumber = "+" + purchasedNumber.getNumber();
            }
            binding.numberText.setText(HomeScreenActivity.formatInternationalNumber(phoneNumber));
        } else {
            binding.numberText.setText(HomeScreenActivity.formatPhoneNumber(purchasedNumber.getNumber()));
        }
        // Bands on the day span: up to 364 is Monthly, 365 to 397 is 1-Year, 398 to 762 is 2-Year,
        // and then steps of 365. For example, 400 days gives 2-Year and 30 days falls to the final
        // else as Monthly.
        if (remainingDays > 364 && remainingDays <= 397) {
            binding.subscriptionText.setText("1-Year Subscription");
            binding.extendButton.setVisibility(View.VISIBLE);
        } else if (remainingDays > 397 && remainingDays <= 762) {
            binding.subscriptionText.setText("2-Year Subscription");
            binding.extendButton.setVisibility(View.VISIBLE);
        } else if (remainingDays > 762 && remainingDays <= 1127) {
            binding.subscriptionText.setText("3-Year Subscription");
            binding.extendButton.setVisibility(View.VISIBLE);
        } else if (remainingDays > 1127 && remainingDays <= 1492) {
            binding.subscriptionText.setText("4-Year Subscription");
            binding.extendButton.setVisibility(View.VISIBLE);
        } else if ((remainingDays > 1492 && remainingDays <= 1857) || remainingDays > 1857) {
            binding.subscriptionText.setText("5-Year Subscription");
            binding.extendButton.setVisibility(View.GONE);
        } else {
            binding.extendButton.setVisibility(View.VISIBLE);
            binding.subscriptionText.setText("Monthly Subscription");
        }
        binding.buyCreditsButton.setOnClickListener(view -> openBuyCredits(view));

        binding.improveVerificationsButton.setOnClickListener(view -> openVerificationsInChrome(view));

        binding.dndToggle.setOnClickListener(view -> toggleDnd(view));
        binding.backButton.setOnClickListener(view -> closeScreen(view));

        binding.cancelNumberButton.setOnClickListener(view -> confirmCancelNumber(view));

        binding.transferNumberButton.setOnClickListener(view -> openTransferNumber(view));

        binding.extendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog price is the number's price string prefixed with a dollar sign, so a
                // price of 4.99 shows as $4.99.
                showExtendDialog("$" + purchasedNumber.getPrice().toString());
            }
        });
        // The flag drawable name is the prefix string resource plus the dial code, looked up by
        // name in this package. The code "Ca", in any letter case, uses the fixed suffix 1587
        // instead of the dial code.
        if (purchasedNumber.getCountryIso().equalsIgnoreCase("Ca")) {
            String flagName = getResources().getString(R.string.dialpad_flow_message) + "1587";
            int flagId = getResources().getIdentifier(flagName, getString(R.string.dialpad_drawable_message), getPackageName());
            binding.flagImage.setImageResource(flagId);
        } else {
            String flagName = getResources().getString(R.string.dialpad_flow_message) + purchasedNumber.getDialCode();
            int flagId = getResources().getIdentifier(flagName, getString(R.string.dialpad_drawable_message), getPackageName());
            binding.flagImage.setImageResource(flagId);
        }
    }

    private void openBuyCredits(View view) {
        Intent intent = new Intent(PurchasedDIDNumbersDetailsScreen.this, BuyCreditsActivity.class);
        startActivity(intent);
    }

    private void openVerificationsInChrome(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://company.example/improve-verifications/"));
        // NEW_TASK is added so that the browser opens as its own task, and the same intent is
        // reused by the fallback below.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.android.chrome");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "unable to open chrome", Toast.LENGTH_SHORT).show();
            // Chrome browser presumably not installed so allow user to choose instead
            intent.setPackage(null);
            startActivity(intent);
        }
    }

    /**
     * The icon and dndEnabled change before the request is sent. PurchaseCallback puts them back
     * through undoDndToggle when the server does not apply the change.
     */
    private void toggleDnd(View view) {
        // The progress dialog is shown before any state change and cannot be cancelled, so it
        // stays until PurchaseCallback dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait ...");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
        Log.i("TAG", "selected==" + dndEnabled);
        // Flips the state: from on, dndState becomes 1 and the icon shows off; from off, dndState
        // becomes 0 and the icon shows on.
        if (dndEnabled) {
            dndEnabled = false;
            dndState = 1;
            binding.dndToggle.setImageResource(R.drawable.ic_dnd_off);
        } else {
            dndEnabled = true;
            dndState = 0;
            binding.dndToggle.setImageResource(R.drawable.ic_dnd_on);
        }

        number = purchasedNumber.getNumber();
        String authToken = "";
        try {
            // If hashing throws, the request is still sent, with an empty token.
            authToken = Utils.hash(UserSession.getUserId() + UserSession.getPassword());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new service is built from ApiClient's client on each request; the same pattern appears
        // in renewNumber and deleteNumber.
        ApiService service = ApiClient.getClient().create(ApiService.class);
        Call<JsonObject> dnd = service.updateDnd(UserSession.getUserId(), authToken,
                number, dndState);
        // The callback keeps this activity so that on failure it can reverse the flip above
        // through undoDndToggle.
        dnd.enqueue(new PurchaseCallback(this));
    }

    void undoDndToggle() {
        // Flips dndEnabled back and redraws the icon from it. dndState is left alone because it is
        // only read when the next request is built.
        dndEnabled = !dndEnabled;
        binding.dndToggle.setImageResource(dndEnabled ? R.drawable.ic_dnd_on : R.drawable.ic_dnd_off);
    }

    private void closeScreen(View v) {
        finish();
    }

    private void confirmCancelNumber(View view) {
        showConfirmDialog("Are you sure want to cancel this number?");
    }

    private void openTransferNumber(View view) {
        Intent intent = new Intent(getApplicationContext(), TransferNumberActivity.class);
        intent.putExtra("transferDIDNumber", purchasedNumber.getNumber());
        // onActivityResult matches 9999, where an OK result from the transfer screen also closes
        // this screen.
        startActivityForResult(intent, 9999);
    }

    /**
     * Sends the renewal with the text "1" as its last argument; the progress dialog opens only
     * after the token is built.
     */
    private void renewNumber(PurchasedNumber purchased) {
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Please wait..");
        progress.setCancelable(false);
        String authToken = "";
        try {
            authToken = Utils.hash(UserSession.getUserId() + UserSession.getPassword());
        } catch (Exception e) {
            e.printStackTrace();
        }
        progress.show();
        ApiService service = ApiClient.getClient().create(ApiService.class);
        Call<JsonObject> renewal = service.renewNumber(UserSession.getUserId(), authToken,
                purchased.getNumber(), "1");

        renewal.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                progress.dismiss();
                Toast.makeText(getApplicationContext(), "Oops! Some thing went wrong", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progress.dismiss();
                // The reply counts as a success only when it is non-null, reports success and has
                // code 200.
                boolean network = response != null & response.isSuccessful();
                if (response.code() == 200 & network) {
                    try {
                        Log.i(response.toString(), "false");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // On success the screen closes with no message to the user, and the list reloads.
                    PrefsStore.numbersChanged = true;
                    finish();
                } else {
                    String errorMsg;
                    try {
                        // Expects an error body shaped like {"error":{"message":"..."}}. If the
                        // body is missing, is not JSON or lacks those keys, the generic text is
                        // shown instead.
                        errorMsg = new JSONObject(response.errorBody().string()).getJSONObject("error").getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorMsg = "Oops! Some thing went wrong";
                    }
                    Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Sends the deletion with the integer 1 as its last argument, where renewNumber passes the
     * text "1".
     */
    private void deleteNumber(PurchasedNumber purchased) {
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setMessage("Please wait deleting number from list");
        progress.setCancelable(false);
        String authToken = "";
        try {
            authToken = Utils.hash(UserSession.getUserId() + UserSession.getPassword());
        } catch (Exception e) {
            e.printStackTrace();
        }
        progress.show();
        ApiService service = ApiClient.getClient().create(ApiService.class);
        Call<JsonObject> deletion = service.deleteNumber(UserSession.getUserId(), authToken,
                purchased.getNumber(), 1);

        deletion.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable throwable) {
                // On a network failure the progress dialog is dismissed and the user is told.
                progress.dismiss();
                Toast.makeText(getApplicationContext(), "Oops! Some thing went wrong", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progress.dismiss();
                boolean network = response != null & response.isSuccessful();
                // Only a 200 response acts. Any other response dismisses the progress dialog and
                // tells the user the number was not cancelled.
                if (response.code() == 200 & network) {
                    // A successful delete clears the stored IN_CALL_CALLER_ID to an empty string
                    // and sets both numbersChanged and callerIdsChanged before the screen closes.
                    new PrefsStore(PurchasedDIDNumbersDetailsScreen.this).putString("IN_CALL_CALLER_ID", "");
                    PrefsStore.numbersChanged = true;
                    PrefsStore.callerIdsChanged = true;
                    Toast.makeText(PurchasedDIDNumbersDetailsScreen.this, "Number Successfully Deleted", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Oops! Some thing went wrong", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void showExtendDialog(final String price) {
        // A second tap while a dialog is open does nothing, since the field stays set until one of
        // the buttons clears it.
        if (dialog == null) {
            try {
                dialog = new Dialog(this, R.style.Theme_Dialog);
                // custom dialog
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.alertdialog_extend_subscripation);
                // The dialog is not cancelable, so back presses and outside taps cannot close it;
                // only the two buttons can, and they reset the field.
                dialog.setCancelable(false);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        android.graphics.Color.TRANSPARENT));
                Button dialogButton = dialog
                        .findViewById(R.id.btn_alert_ok);
                Button dialogButtonNo = dialog
                        .findViewById(R.id.btn_alert_cancel);
                TextView numberPrice = dialog
                        .findViewById(R.id.tv_number_price);
                numberPrice.setText(price);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The renewal is sent first and then the dialog closes; the renewal reply
                        // arrives later and manages its own progress dialog.
                        renewNumber(purchasedNumber);
                        dialog.dismiss();
                        dialog = null;
                    }
                });
                dialogButtonNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        dialog = null;
                    }
                });
                if (dialog != null) {
                    dialog.show();
                }
                // The window's own attributes were copied into lp and widened to full screen, and
                // they are applied only after show.
                dialog.getWindow().setAttributes(lp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showConfirmDialog(String message) {
        if (dialog == null) {
            try {
                dialog = new Dialog(PurchasedDIDNumbersDetailsScreen.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.alertdialog_close);
                // As with the extend dialog, only the buttons below close this one, and clearing
                // the field lets a later tap build it again.
                dialog.setCancelable(false);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        android.graphics.Color.TRANSPARENT));
                Button dialogButton = dialog
                        .findViewById(R.id.btn_alert_ok);
                Button dialogButtonNo = dialog
                        .findViewById(R.id.btn_alert_cancel);
                TextView alertTitle = dialog
                        .findViewById(R.id.tv_alert_title);
                TextView alertMessage = dialog
                        .findViewById(R.id.tv_alert_message);

                // The bold face goes on the title and the regular face on the message and both
                // buttons.
                Typeface typefaceBold = Utils.getBoldTypeface(getApplicationContext());
                Typeface typefaceNormal = Utils.getRegularTypeface(getApplicationContext());
                alertTitle.setTypeface(typefaceBold);
                alertMessage.setTypeface(typefaceNormal);
                alertMessage.setText(message);
                dialogButton.setTypeface(typefaceNormal);
                dialogButtonNo.setTypeface(typefaceNormal);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirm starts the delete request before closing; the cancel button only
                        // closes the dialog.
                        deleteNumber(purchasedNumber);
                        dialog.dismiss();
                        dialog = null;
                    }
                });

                dialogButtonNo.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        dialog = null;
                    }
                });
                if (dialog != null) {
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("Purchasedidnumberdetails", "requestCode==" + requestCode + "resultCode=" + resultCode);
        // Only an OK result for the transfer request code closes this screen; every other result
        // just reaches the superclass.
        if ((requestCode == 9999) && (resultCode == RESULT_OK)) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
