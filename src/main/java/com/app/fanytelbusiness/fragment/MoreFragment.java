/*
 * Builds the "more" tab: three list views for account, service and support entries, each with its
 * own adapter pairing a label array with an icon array, plus phone number, app version, online
 * status, copy, dialpad and logout controls. onCreateView builds and wires everything once and
 * caches rootView, so later calls return the same view tree with the listeners already attached.
 * List taps are routed by position to other screens, most of them through one shared one-second
 * lastClickTime check, and some also need network access and HomeScreenActivity.registrationStatus
 * to match the registered string. The static logoutDialog and onlineStatusText are shared by every
 * instance, and onResume and setUserVisibleHint refresh the status label after creation.
 */
package com.app.fanytelbusiness.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.activity.BalanceTransferActivity;
import com.app.fanytelbusiness.activity.BuyCreditsActivity;
import com.app.fanytelbusiness.activity.CallRatesActivity;
import com.app.fanytelbusiness.activity.DialpadActivity;
import com.app.fanytelbusiness.activity.HelpScreenActivity;
import com.app.fanytelbusiness.activity.HomeScreenActivity;
import com.app.fanytelbusiness.activity.NotificationsActivity;
import com.app.fanytelbusiness.activity.TransactionHistoryActivity;
import com.app.fanytelbusiness.did.activities.DNDNumbersActivity;

import fenvitia.ChatSessionManager;
import fenvitia.ChatSettings;

import permissions.AppLogger;
import permissions.AppUtils;
import app.permissions.PrefsStore;

public class MoreFragment extends Fragment {
    private View rootView;
    public static Dialog logoutDialog;
    private String tag;
    private Typeface labelTypeface;
    ImageView logoutButton;
    private String accountItems[];
    /**
     * Order must match accountItems built in onCreateView, because getView reads both arrays with
     * the same position: buy credit, balance transfer, transaction history.
     */
    private int accountIcons[] = { R.drawable.ic_buy_credit,R.drawable.ic_balance_transfer, R.drawable.ic_transaction_history};

    private String serviceItems[];
    /**
     * Two icons for the two service labels: phone numbers first, then the tunnel entry.
     */
    private int serviceIcons[] = { R.drawable.ic_phone_numbers, R.drawable.ic_vpn};


    private String supportItems[];
    /**
     * Matches supportItems: call rates, notifications, help.
     */
    private int supportIcons[] = {   R.drawable.ic_tariffs,R.drawable.ic_notifications,R.drawable.ic_help};

    /**
     * Reassigned three times in onCreateView, so afterwards it holds only the support adapter;
     * each list view keeps its own adapter reference.
     */
    private MoreListAdapter moreListAdapter;

    private int selectedIndex = 0;

    //Offline-Online
    public static TextView onlineStatusText;
    private Handler handler = new Handler();
    /**
     * Thirty seconds in milliseconds: 30 * 1000 = 30000.
     */
    int refreshIntervalMs = 30*1000;
    /**
     * Stays empty until onCreateView reads it from ChatSettings.
     */
    private String phoneNumber="";
    private String userName="";
    TextView versionText;
    TextView phoneText;
    private InputMethodManager inputMethodManager;

    private ImageView copyButton;

    // Time of the last accepted list click, used to ignore double taps
    private long lastClickTime = 0;




    /**
     * Inner (non-static) class so rows can call getActivity() and read labelTypeface from the
     * enclosing fragment; it must be built while the fragment is attached.
     */
    class MoreListAdapter extends ArrayAdapter<String> {
        private int[] icons;
        private String[] items;


        /**
         * items goes to super, which sets the row count, and is kept for getView; icons must be at
         * least as long, or getView throws ArrayIndexOutOfBoundsException.
         */
        public MoreListAdapter(String[] items, int[] icons) {
            super(getActivity(), R.layout.more_list_item, items);
            this.items = items;
            this.icons = icons;
        }


        @Override
        public View getView(int index, View viewItem, ViewGroup parent) {
            // Reuses a recycled row when the list supplies one and inflates a new row only when
            // none is given.
            if (viewItem == null) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                viewItem = inflater.inflate(R.layout.more_list_item, null);
            }

            ImageView icon = viewItem.findViewById(R.id.icon);
            TextView itemTitle = viewItem.findViewById(R.id.title);
            TextView next = viewItem.findViewById(R.id.next);
            // The title typeface is fetched from AppUtils for every row, while the arrow text uses
            // labelTypeface, cached in onCreateView before any adapter is created.
            itemTitle.setTypeface(AppUtils.primaryTypeface(getActivity()));
            next.setTypeface(labelTypeface);
            // Position maps straight into both arrays: index 1 of the account list shows the
            // balance-transfer label with ic_balance_transfer.
            icon.setImageResource(icons[index]);
            itemTitle.setText(items[index]);
            return viewItem;
        }

    }

    /**
     * The static logoutDialog acts as a guard: while it is non-null, further taps build no second
     * dialog. Both buttons set it back to null so the next tap can build a fresh one, and so does
     * onDestroyView, so a recreated screen builds its own.
     */
    private void showLogoutDialog(String message) {
        if (logoutDialog == null) {
            try {
                logoutDialog = new Dialog(getActivity());
                logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                logoutDialog.setContentView(R.layout.alertdialog_close);
                // With cancel disabled, back presses and outside taps do nothing, so only the two
                // buttons can clear the static guard.
                logoutDialog.setCancelable(false);
                // A transparent window background lets the custom layout's own shape show instead
                // of the default dialog frame.
                logoutDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                TextView logoutButton = logoutDialog.findViewById(R.id.btn_alert_ok);
                TextView cancelButton = logoutDialog.findViewById(R.id.btn_alert_cancel);
                TextView titleText = logoutDialog.findViewById(R.id.tv_alert_title);
                TextView messageText = logoutDialog.findViewById(R.id.tv_alert_message);
                messageText.setText(message);

                Typeface titleFace = AppUtils.titleTypeface(getActivity());
                Typeface messageFace = AppUtils.messageTypeface(getActivity());

                titleText.setTypeface(titleFace);
                messageText.setTypeface(messageFace);
                logoutButton.setTypeface(messageFace);
                cancelButton.setTypeface(messageFace);

                // The login flag is cleared first, outside the try, so a failure while clearing
                // the chat session still ends in dismissal and navigation.
                logoutButton.setOnClickListener(v -> {
                    PrefsStore prefsStore = new PrefsStore(getActivity());
                    prefsStore.putBoolean(getString(R.string.splash_pref_is_already_login), false);
                    try {
                        ChatSessionManager sessionManager = new ChatSessionManager();
                        sessionManager.clear();
                        // Reset only when sessionManager.clear() returns normally, since both
                        // calls share one try block.
                        prefsStore.putBoolean("OfflineUsers", false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    logoutDialog.dismiss();
                    logoutDialog = null;
                    // The guard is cleared before leaving, and the host activity is finished so
                    // back does not return to the logged-in screens.
                    Intent loginIntent = new Intent(getActivity(), HelpScreenActivity.class);
                    startActivity(loginIntent);
                    getActivity().finish();
                });


                cancelButton.setOnClickListener(v -> {
                    logoutDialog.dismiss();
                    logoutDialog = null;
                });

                if (logoutDialog != null)
                    logoutDialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The view argument is unused; it exists so the method fits View.OnClickListener as a method
     * reference. The trimmed text of phoneText is copied, so the clipboard gets exactly what the
     * screen shows.
     */
    private void copyPhoneNumber(View view) {
        // Below Honeycomb only the text-based clipboard exists; newer systems store a ClipData
        // labelled "User:".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(phoneText.getText().toString().trim());
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("User:", phoneText.getText().toString().trim());
            clipboard.setPrimaryClip(clip);
        }
        // For a displayed number such as "12345" the toast reads "12345 Copied".
        Toast.makeText(getActivity(), phoneText.getText().toString().trim() + " Copied", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResume() {
        // onCreateView sets the status label only when the view is first built, so it is refreshed
        // here on every resume.
        super.onResume();
        try {
            if (AppUtils.isNetworkAvailable(getContext())) {
                onlineStatusText.setText("Online");
            } else {
                onlineStatusText.setText("Offline");
            }

            // The label is updated before this check, so only the log line depends on the fragment
            // being attached.
            if (!isAdded()) {
                return;
            }
            AppLogger.log.info("Mainactivity on resume is called More");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is never cleared, so after the view is destroyed and recreated the same tree is
        // returned and the block below runs only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_more, container, false);
            tag = getString(R.string.more_activity_tag);

            // Labels are built here instead of in field initializers because getString needs an
            // attached context; each order must match its icon array.
            accountItems = new String[] { getString(R.string.more_activity_buycredit),getString(R.string.more_activity_list_balance_transfer), getString(R.string.more_activity_list_transaction_history) };
            serviceItems = new String[] { getString(R.string.more_activity_list_phone_numbers), "DigiTunnel"};
            supportItems = new String[] {getString(R.string.more_activity_list_call_rates), getString(R.string.more_activity_list_notifications), getString(R.string.more_activity_list_support)};


            ListView accountListView = rootView.findViewById(R.id.more_list);
            ListView serviceListView = rootView.findViewById(R.id.more_list2);
            ListView supportListView = rootView.findViewById(R.id.more_list3);

            ImageView dialpadButton = rootView.findViewById(R.id.dialpad);
            copyButton = rootView.findViewById(R.id.ivCopy);


            logoutButton = rootView.findViewById(R.id.ll_logout);
            onlineStatusText = rootView.findViewById(R.id.tv_status_online);

            versionText = rootView.findViewById(R.id.versiontxt);
            phoneText = rootView.findViewById(R.id.tv_ph_more);

            // Must be set before the adapters exist so getView never sees a null typeface.
            labelTypeface = AppUtils.primaryTypeface(getActivity());

            moreListAdapter = new MoreListAdapter(accountItems, accountIcons);
            accountListView.setAdapter(moreListAdapter);

            moreListAdapter = new MoreListAdapter(serviceItems, serviceIcons);
            serviceListView.setAdapter(moreListAdapter);

            moreListAdapter = new MoreListAdapter(supportItems, supportIcons);
            supportListView.setAdapter(moreListAdapter);

            phoneNumber = ChatSettings.getPhoneNumber();
            userName = ChatSettings.getUserName();
            phoneText.setText(phoneNumber);
            if (AppUtils.isNetworkAvailable(getContext())) {
                onlineStatusText.setText("Online");
            } else {
                onlineStatusText.setText("Offline");
            }


            try {
                // The version comes from the package manager and is shown with a "V " prefix; any
                // failure is rethrown as a RuntimeException, so view creation fails instead of
                // leaving the label empty.
                PackageInfo packageInfo = requireActivity().getPackageManager().getPackageInfo(requireActivity().getPackageName(), 0);
                Log.d("TAG", "Android Version: " + packageInfo.versionName);
                versionText.setText("V " + packageInfo.versionName);
            } catch (Exception e) {
                Log.d("TAG", "Exception: " + e.getMessage());
                throw new RuntimeException(e);
            }

            copyButton.setOnClickListener(this::copyPhoneNumber);


        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);



            // Positions follow accountItems: 0 buy credits, 1 balance transfer, 2 transaction
            // history.
            accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    Intent intent;
                    switch (position) {
                        case 0 : {
                            // lastClickTime is shared by every list, so a tap within 1000 ms of
                            // any accepted tap is ignored. Example: accepted at 5000 ms, a tap at
                            // 5600 gives 600 < 1000 and is dropped; a tap at 6200 is accepted and
                            // stores 6200. elapsedRealtime is unaffected by wall-clock changes.
                            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                // break and return act the same here, since nothing follows the
                                // switch.
                                break;
                            }
                            lastClickTime = SystemClock.elapsedRealtime();
                            intent = new Intent(getActivity(), BuyCreditsActivity.class);
                            startActivity(intent);
                            break;
                        }

                        case 1 : {
                            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                return;
                            }
                            lastClickTime = SystemClock.elapsedRealtime();
                            intent = new Intent(getActivity(), BalanceTransferActivity.class);
                            startActivity(intent);
                            break;
                        }

                        case 2 : {
                            // The network and registration checks run before the debounce, so a
                            // refused tap shows a toast without updating lastClickTime.
                            if (!AppUtils.isNetworkAvailable(getActivity())){
                                Toast.makeText(getActivity(),getString(R.string.network_unavail_message), Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Compared case-insensitively with the registered string resource,
                            // read from HomeScreenActivity's static field.
                            if (!HomeScreenActivity.registrationStatus.equalsIgnoreCase(getString(R.string.registered))){
                                Toast.makeText(getActivity(),getString(R.string.registered_message), Toast.LENGTH_LONG).show();
                                return;
                            }
                            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                                return;
                            }
                            lastClickTime = SystemClock.elapsedRealtime();
                            intent = new Intent(getActivity(), TransactionHistoryActivity.class);
                            startActivity(intent);
                            break;
                        }
                    }
                }
            });

            logoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLogoutDialog("Do you really want to Logout?") ;
                }
            });


// Positions follow serviceItems: 0 phone numbers, 1 the tunnel app dialog.
serviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        switch (position) {
            case 0: {
                // If No Internet.
                if (!AppUtils.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), getString(R.string.network_unavail_message), Toast.LENGTH_LONG).show();
                }
                // If Not Registered
                else if (!HomeScreenActivity.registrationStatus.equalsIgnoreCase(getString(R.string.registered))) {
                    Toast.makeText(getActivity(), getString(R.string.registered_message), Toast.LENGTH_LONG).show();
                }
                // Otherwise open the numbers screen
                else {
                    // The debounce applies only once both checks have passed, as in the other
                    // lists.
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                        break;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    Intent intent = new Intent(getActivity(), DNDNumbersActivity.class);
                    startActivity(intent);
                }
                break;
            }

            case 1: {
                // A new dialog is built on every tap; unlike the logout dialog there is no static
                // guard against a second one.
                Dialog dialog = new Dialog(requireActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // Remove default title bar
                dialog.setContentView(R.layout.dialog_vpn);

                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


                    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                    lp.gravity = Gravity.TOP;  // Position at the top

                    // Apply margin from the top
                    lp.y = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());

                    dialog.getWindow().setAttributes(lp);
                }


                // Set dialog size
                Window window = dialog.getWindow();
                if (window != null) {
                    // Width fills the screen and height follows the content; set after
                    // setContentView so the layout is already attached.
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                // Unlike the logout dialog, this one closes on back presses and outside taps.
                dialog.setCancelable(true); // Allow dismissal by tapping outside
                dialog.show();

                // The button comes from dialog_vpn and is looked up after show; its listener opens
                // the app's store listing through ACTION_VIEW.
                Button downloadButton = dialog.findViewById(R.id.button_download);
                downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Open Google Play Store
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.digitunnel.vpn.app"));
                        startActivity(intent);
                    }
                });

                break;
            }
        }
    }
});

// Cases are written out of order but a switch matches by value: 0 call rates, 1 notifications, 2
// help page.
supportListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent;
        switch (position) {
            case 2 : {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // The help page is opened in one fixed browser package, with
                // FLAG_ACTIVITY_NEW_TASK added.
                Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/faqs/"));
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent2.setPackage("com.android.chrome");
                try {
                    getActivity().startActivity(intent2);
                } catch (ActivityNotFoundException ex) {
                    // Chrome browser presumably not installed so allow user to choose instead
                    Toast.makeText(getContext(), "unable to open chrome", Toast.LENGTH_SHORT).show();
                    // Clearing the package after ActivityNotFoundException lets the system choose
                    // any app that handles the link.
                    intent2.setPackage(null);
                    getContext().startActivity(intent2);
                }
                break;
            }

            case 0: {
                // Call rates need network and registration, checked before the debounce in the
                // same order as the transaction-history entry.
                if (!AppUtils.isNetworkAvailable(getActivity())){
                    Toast.makeText(getActivity(),getString(R.string.network_unavail_message), Toast.LENGTH_LONG).show();
                    return;
                }
                if (!HomeScreenActivity.registrationStatus.equalsIgnoreCase(getString(R.string.registered))){
                    Toast.makeText(getActivity(),getString(R.string.registered_message), Toast.LENGTH_LONG).show();
                    return;
                }
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                intent = new Intent(getActivity(), CallRatesActivity.class);
                startActivity(intent);
                break;
            }

            case 1 : {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                intent = new Intent(getActivity(), NotificationsActivity.class);
                startActivity(intent);
                break;
            }
        }
    }
});

// Opens the dialpad and finishes the host activity, so back does not return to this screen.
dialpadButton.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(), DialpadActivity.class);
        startActivity(intent);
        getActivity().finish();
    }
});
}
        // Returns the cached tree, the same object on every call after the first.
        return rootView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isResumed()) {
                // If we are becoming visible, then...
                onResume();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps the dialog from outliving the view, and nulling the static guard
        // lets the next view build its own dialog; rootView is kept, so the next onCreateView
        // reuses it.
        if (logoutDialog != null) {
            logoutDialog.dismiss();
            logoutDialog = null;
        }
    }

}
