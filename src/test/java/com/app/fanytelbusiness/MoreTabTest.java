/*
 * Covers the home screen's More tab in Robolectric: each test writes a settings row for a
 * registered number, opens HomeScreenActivity, and clicks its three lists, copy button, dialpad
 * and logout dialog. Helpers tap a list row and read the next started activity from the activity's
 * shadow, which hands out each started intent once, so reading again after a suppressed tap gives
 * null. Two-second clock jumps separate taps because the screen ignores a tap that comes too soon
 * after another; the double-tap test leaves one out on purpose. Logout checks use the static
 * MoreFragment.logoutDialog, which is reset before each test.
 */
package com.app.fanytelbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.widget.ListView;
import android.widget.TextView;

import app.db.ChatDbTestBase;
import com.app.fanytelbusiness.activity.BalanceTransferActivity;
import com.app.fanytelbusiness.activity.BuyCreditsActivity;
import com.app.fanytelbusiness.activity.CallRatesActivity;
import com.app.fanytelbusiness.activity.DialpadActivity;
import com.app.fanytelbusiness.activity.HelpScreenActivity;
import com.app.fanytelbusiness.activity.HomeScreenActivity;
import com.app.fanytelbusiness.activity.NotificationsActivity;
import com.app.fanytelbusiness.activity.TransactionHistoryActivity;
import com.app.fanytelbusiness.did.activities.DNDNumbersActivity;
import com.app.fanytelbusiness.fragment.MoreFragment;
import app.db.ChatDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MoreTabTest extends ChatDbTestBase {
    private ActivityController<HomeScreenActivity> home;

    @Before
    public void openHome() {
        // the settings row says the account is registered
        settings("+15551234567", "127.0.0.1", "1");
        // The dialog reference is static, so it is cleared here rather than left over from
        // whatever screen an earlier test opened.
        MoreFragment.logoutDialog = null;
        startHome();
    }

    private void startHome() {
        // setup() runs the activity through create, start and resume; idling the looper then runs
        // work the screen posted, such as filling its lists.
        home = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // past the double-tap window of any earlier tap
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    }

    private <T extends android.view.View> T view(int id) {
        return home.get().findViewById(id);
    }

    private void tap(int list, int position) {
        ListView listView = view(list);
        // The row's child view is passed along with the position, which is also used as the row
        // id.
        listView.performItemClick(listView.getChildAt(position), position, position);
        ShadowLooper.idleMainLooper();
    }

    private Intent started() {
        // getNextStartedActivity removes the intent it returns, so each call gives the next
        // started screen, or null when none is left.
        return shadowOf(home.get()).getNextStartedActivity();
    }

    private void assertOpens(int list, int position, Class<?> screen) {
        // The clock jump comes first, so every tap in a run of assertOpens counts as a separate
        // tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        tap(list, position);
        assertEquals(screen.getName(), started().getComponent().getClassName());
    }

    @Test
    public void showsNumberStatusAndVersion() {
        assertEquals("+15551234567", ((TextView) view(R.id.tv_ph_more)).getText().toString());
        assertEquals("Online", ((TextView) view(R.id.tv_status_online)).getText().toString());
        assertEquals("V 1.0", ((TextView) view(R.id.versiontxt)).getText().toString());
    }

    @Test
    public void copiesTheNumber() {
        home.get().findViewById(R.id.ivCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) home.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("+15551234567", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("+15551234567 Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyItemOpensItsScreen() {
        assertOpens(R.id.more_list, 0, BuyCreditsActivity.class);
        assertOpens(R.id.more_list, 1, BalanceTransferActivity.class);
        assertOpens(R.id.more_list, 2, TransactionHistoryActivity.class);
        assertOpens(R.id.more_list2, 0, DNDNumbersActivity.class);
        assertOpens(R.id.more_list3, 0, CallRatesActivity.class);
        assertOpens(R.id.more_list3, 1, NotificationsActivity.class);
    }

    @Test
    public void checksNetworkRegistrationAndDoubleTaps() {
        // Both taps fall inside one window: only the first opens its screen, which the next two
        // assertions prove by finding one intent and then null.
        tap(R.id.more_list, 0);
        tap(R.id.more_list, 1);
        assertEquals(BuyCreditsActivity.class.getName(), started().getComponent().getClassName());
        assertNull(started());

        // The screen is restarted so it reads the new sign status; the rates row then only shows
        // the registered-message toast.
        ChatDatabase.updateSetting("setings_sipsignstatus", "Unregistered");
        startHome();
        tap(R.id.more_list3, 0);
        assertEquals(home.get().getString(R.string.registered_message), ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = (ConnectivityManager) home.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the DND row shows the network toast and starts nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(R.id.more_list2, 0);
        assertEquals(home.get().getString(R.string.network_unavail_message), ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }

    @Test
    public void digiTunnelDialogAndSupportOpenTheirLinks() {
        // The second row of this list opens a dialog whose download button starts a view intent
        // for a store page.
        tap(R.id.more_list2, 1);
        Dialog vpn = ShadowDialog.getLatestDialog();
        assertTrue(vpn.isShowing());
        vpn.findViewById(R.id.button_download).performClick();
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().startsWith("https://play.google.com/store/apps/details"));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // A resolver is registered only for a plain view intent with no package; with
        // checkActivities(true), starting an intent nothing resolves throws, so the FAQ row's
        // browser-specific intent fails and the app falls back to this one.
        Intent anyBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vendor.example/faqs/"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(home.get().getPackageManager()).addResolveInfoForIntent(anyBrowser, browser);
        shadowOf(home.get().getApplication()).checkActivities(true);
        tap(R.id.more_list3, 2);
        // no Chrome here: the FAQ goes to any browser after a toast
        assertEquals("unable to open chrome", ShadowToast.getTextOfLatestToast());
        Intent faq = shadowOf(home.get().getApplication()).getNextStartedActivity();
        assertEquals("https://vendor.example/faqs/", faq.getData().toString());
        // No package on the started intent shows the fallback let any browser take the link.
        assertNull(faq.getPackage());
    }

    @Test
    public void dialpadOpensAndHomeCloses() {
        home.get().findViewById(R.id.dialpad).performClick();
        assertEquals(DialpadActivity.class.getName(), started().getComponent().getClassName());
        // Opening the dialpad also finishes the home screen.
        assertTrue(home.get().isFinishing());
    }

    @Test
    public void logoutAsksAndOkClearsTheSession() {
        home.get().findViewById(R.id.ll_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Do you really want to Logout?", ((TextView) confirm.findViewById(R.id.tv_alert_message)).getText().toString());
        confirm.findViewById(R.id.btn_alert_cancel).performClick();
        // Cancel leaves the stored phone number and starts nothing.
        assertEquals("+15551234567", ChatDatabase.getSettingValue("setings_phoneNumber"));
        assertNull(started());

        // the screen is recreated while the dialog shows: the new screen asks again
        home.get().findViewById(R.id.ll_logout).performClick();
        Dialog lost = ShadowDialog.getLatestDialog();
        home.recreate();
        ShadowLooper.idleMainLooper();
        home.get().findViewById(R.id.ll_logout).performClick();
        // The identity check shows the recreated screen built its own dialog instead of reusing
        // the one from the destroyed screen.
        assertTrue(ShadowDialog.getLatestDialog() != lost && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_cancel).performClick();

        home.get().findViewById(R.id.ll_logout).performClick();
        // OK signs out: it starts the help screen, finishes home, zeroes the signed-up setting and
        // sets the login preference to false.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
        assertEquals(HelpScreenActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(home.get().isFinishing());
        assertEquals(0, ChatDatabase.getSettingInt("setings_isalreadysignedup"));
        // getBoolean defaults to true here, so the check only passes if the preference was written
        // as false.
        assertTrue(!home.get().getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getBoolean(home.get().getString(R.string.splash_pref_is_already_login), true));
    }
}
