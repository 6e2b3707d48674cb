package com.app.fanytelbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.db.ChatDbTestBase;
import app.permissions.PrefsStore;
import com.app.fanytelbusiness.activity.BuyCreditsActivity;
import com.app.fanytelbusiness.activity.PurchasedDIDNumbersDetailsScreen;
import com.app.fanytelbusiness.activity.TransferNumberActivity;
import com.app.fanytelbusiness.did.activities.DNDNumbersActivity;
import config.AppConstants;
import numberapi.NumberApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.function.BooleanSupplier;

public class PurchasedNumbersTest extends ChatDbTestBase {
    /**
     * The prefix of each number picks its flag: +44 gives flag_44, +1587 gives flag_1587 and a
     * plain +1 gives flag_1, as the first test expects.
     */
    private static final String US = "+15550001111";
    private static final String GB = "+447700900123";
    private static final String CA = "+15875550000";
    private NumberApiStandIn api;

    @Before
    public void startApi() throws Exception {
        ChatDbTestBase.settings("+100", "127.0.0.1", "1");
        app.db.ChatDatabase.updateSetting("setings_username", "u1");
        app.db.ChatDatabase.updateSetting("setings_password", "pw");
        api = new NumberApiStandIn("u1", "pw", "100.00");
        // The last value is the number's DND status at the server; the toggle test expects US to
        // read 0 there after switching DND on.
        api.add(new NumberApiStandIn.Number(US, "US", "1", "2025-01-01", "2025-02-01", "4.99", 1));
        // GB's price of 12.00 is what the extend test charges against the 100.00 credit.
        api.add(new NumberApiStandIn.Number(GB, "GB", "44", "2024-01-01", "2025-01-01", "12.00", 0));
        api.add(new NumberApiStandIn.Number(CA, "CA", "1", "2020-01-01", "2025-01-01", "60.00", 1));
        AppConstants.apiUrl = api.baseUrl();
        // A static flag, reset so no earlier test's change carries over.
        PrefsStore.numbersChanged = false;
    }

    @After
    public void stopApi() {
        api.close();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A 10-second limit for polling in this class.
        waitFor(condition, 10000);
    }

    private ActivityController<DNDNumbersActivity> list() throws InterruptedException {
        ActivityController<DNDNumbersActivity> list = Robolectric.buildActivity(DNDNumbersActivity.class).setup();
        waitFor(() -> listView(list.get()).getCount() > 0);
        return list;
    }

    private static ListView listView(Activity activity) {
        // The list has no id; it is the first child of the content frame.
        return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private ActivityController<PurchasedDIDNumbersDetailsScreen> details(String number) throws InterruptedException {
        return details(list(), number);
    }

    /** Opens the details of the list's item as a tap does. */
    private ActivityController<PurchasedDIDNumbersDetailsScreen> details(ActivityController<DNDNumbersActivity> list, String number) {
        ListView listView = listView(list.get());
        for (int i = 0; i < listView.getCount(); i++) {
            // Items are compared with the number string; with no break, a duplicate number would
            // be clicked twice.
            if (listView.getItemAtPosition(i).equals(number)) listView.performItemClick(listView.getChildAt(i), i, i);
        }
        Intent opened = shadowOf(list.get()).getNextStartedActivity();
        // Building the details from the started intent gives the screen the same extras the list
        // passed.
        return Robolectric.buildActivity(PurchasedDIDNumbersDetailsScreen.class, opened).setup();
    }

    /** Comes back to the list after the server dropped CA, and waits until the list shows that. */
    private void backTo(ActivityController<DNDNumbersActivity> list) throws InterruptedException {
        api.remove(CA);
        list.pause().resume();
        // CA's removal takes the count from 3 to 2, which only shows after the resume reloads the
        // list.
        waitFor(() -> listView(list.get()).getCount() == 2);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int image(Activity activity, int id) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so it can be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theListOpensEachNumbersDetails() throws Exception {
        Activity gb = details(GB).get();
        assertEquals(R.drawable.flag_44, image(gb, R.id.flag_image));
        assertEquals("Expires 01 Jan 2025", text(gb, R.id.expiry_text));
        assertEquals("1-Year Subscription", text(gb, R.id.subscription_text));
        assertEquals(View.VISIBLE, gb.findViewById(R.id.extend_button).getVisibility());
        assertTrue(text(gb, R.id.number_text).startsWith("+44"));

        Activity ca = details(CA).get();
        assertEquals(R.drawable.flag_1587, image(ca, R.id.flag_image));
        assertEquals("5-Year Subscription", text(ca, R.id.subscription_text));
        assertEquals(View.GONE, ca.findViewById(R.id.extend_button).getVisibility());

        Activity us = details(US).get();
        assertEquals(R.drawable.flag_1, image(us, R.id.flag_image));
        assertEquals("Monthly Subscription", text(us, R.id.subscription_text));
    }

    @Test
    public void dndTogglesAtTheServerAndAFailureIsShown() throws Exception {
        ActivityController<DNDNumbersActivity> list = list();
        Activity us = details(list, US).get();
        assertEquals(R.drawable.ic_dnd_off, image(us, R.id.dnd_toggle));
        View toggle = us.findViewById(R.id.dnd_toggle);
        assertEquals("DND", ((TextView) ((ViewGroup) toggle.getParent()).getChildAt(1)).getText().toString());
        toggle.performClick();
        // The icon flips at once on the click, before the server answers; the Success toast then
        // confirms the server call.
        assertEquals(R.drawable.ic_dnd_on, image(us, R.id.dnd_toggle));
        waitFor(() -> "Success".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, api.number(US).dndStatus);
        backTo(list);
        // Reopening US after the reload shows DND on, so the state comes back from the server
        // rather than from the old screen.
        assertEquals(R.drawable.ic_dnd_on, image(details(list, US).get(), R.id.dnd_toggle));

        // With US gone from the server, clicking the toggle on the still-open older screen makes
        // the request fail and shows Fail.
        api.remove(US);
        us.findViewById(R.id.dnd_toggle).performClick();
        waitFor(() -> "Fail".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void extendRenewsAtTheServerOrShowsItsError() throws Exception {
        ActivityController<DNDNumbersActivity> list = list();
        Activity gb = details(list, GB).get();
        gb.findViewById(R.id.extend_button).performClick();
        Dialog extend = ShadowDialog.getLatestDialog();
        assertEquals("$12.00", ((TextView) extend.findViewById(R.id.tv_number_price)).getText().toString());
        extend.findViewById(R.id.btn_alert_ok).performClick();
        waitFor(gb::isFinishing);
        assertEquals("2026-01-01", api.number(GB).expiryDate);
        // The credit drops by the number's price: 100.00 − 12.00 = 88.00, while the expiry moves
        // one year on.
        assertEquals(new BigDecimal("88.00"), api.credit());
        backTo(list);
        assertEquals("Expires 01 Jan 2026", text(details(list, GB).get(), R.id.expiry_text));

        // Its price of 500.00 is more than the 88.00 left, so confirming the extension only shows
        // the server's Insufficient credit error.
        api.add(new NumberApiStandIn.Number("+15559999999", "US", "1", "2025-01-01", "2025-02-01", "500.00", 1));
        Activity dear = details("+15559999999").get();
        dear.findViewById(R.id.extend_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
        waitFor(() -> "Insufficient credit".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cancellingANumberDeletesItAndTheListRefreshes() throws Exception {
        ActivityController<DNDNumbersActivity> list = list();
        ListView listView = listView(list.get());
        // Row 0 is US, as the later check that US is gone at the server shows.
        listView.performItemClick(listView.getChildAt(0), 0, 0);
        Activity us = Robolectric.buildActivity(PurchasedDIDNumbersDetailsScreen.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
        us.findViewById(R.id.cancel_number_button).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure want to cancel this number?", ((TextView) confirm.findViewById(R.id.tv_alert_message)).getText().toString());
        confirm.findViewById(R.id.btn_alert_ok).performClick();
        waitFor(() -> "Number Successfully Deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(us.isFinishing());
        assertEquals(null, api.number(US));
        list.pause().resume();
        // The same ListView is reused after the resume, and its count drops from 3 to 2.
        waitFor(() -> listView.getCount() == 2);
    }

    @Test
    public void transferBuyCreditsVerificationsAndBack() throws Exception {
        ActivityController<PurchasedDIDNumbersDetailsScreen> gb = details(GB);
        gb.get().findViewById(R.id.transfer_number_button).performClick();
        Intent transfer = shadowOf(gb.get()).getNextStartedActivity();
        assertEquals(TransferNumberActivity.class.getName(), transfer.getComponent().getClassName());
        // The transfer screen gets the number in the transferDIDNumber extra.
        assertEquals(GB, transfer.getStringExtra("transferDIDNumber"));
        gb.get().findViewById(R.id.buy_credits_button).performClick();
        assertEquals(BuyCreditsActivity.class.getName(), shadowOf(gb.get()).getNextStartedActivity().getComponent().getClassName());
        gb.get().findViewById(R.id.improve_verifications_button).performClick();
        Intent verifications = shadowOf(gb.get()).getNextStartedActivity();
        // The verifications link goes to one fixed browser package.
        assertEquals("com.android.chrome", verifications.getPackage());
        assertEquals("https://company.example/improve-verifications/", verifications.getData().toString());
        // Returning RESULT_OK from the transfer screen finishes the details screen.
        shadowOf(gb.get()).receiveResult(transfer, Activity.RESULT_OK, null);
        assertTrue(gb.get().isFinishing());

        Activity us = details(US).get();
        us.findViewById(R.id.back_button).performClick();
        assertTrue(us.isFinishing());
    }
}
