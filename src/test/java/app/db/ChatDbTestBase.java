/*
 * Base for Robolectric tests of ChatDatabase. Before each test it creates the chat core's service
 * and forces its content provider into existence. Its helpers insert rows with fixed filler
 * values, read one column from a cursor, count rows and capture local broadcasts. Broadcasts and
 * callbacks posted to the main looper run only when a helper idles the looper, so a test must call
 * delivered or waitFor before checking them.
 */
package app.db;

import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cacore.db.IAmLiveDataProvider;
import com.cacore.services.CACommonService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts the chat core's service, so that ChatDatabase works on the provider from the manifest. */
@RunWith(RobolectricTestRunner.class)
public abstract class ChatDbTestBase {
    @Before
    public void startService() {
        // The provider lookup below uses CACommonService.appContext, so the service is created
        // first.
        Robolectric.buildService(CACommonService.class).create();
        // Android creates the provider when the app starts; Robolectric does so on first use.
        CACommonService.appContext.getContentResolver().acquireContentProviderClient(IAmLiveDataProvider.AUTHORITY).close();
    }

    /**
     * Fills the remaining insertMessage arguments with empty strings, size 0 and false, for tests
     * that need a plain text message.
     */
    protected static void message(String chatId, String text, long time, int status, int isSender, int isGroup, String number, String groupId, int type) {
        ChatDatabase.insertMessage(chatId, text, time, status, isSender, isGroup, number, groupId, type, "", "", "", "", 0, false, "", "", "", false);
    }

    protected static void settings(String phone, String server, String port) {
        // Writes the settings row with id 1 and the given phone, server and port. Every other
        // argument is a fixed value shared by all tests.
        ChatDatabase.insertSettings(1, phone, "US", 1, "fcm", "rnd", "otp", "sip", "5060", "user", "pass", "pin", "10", "Registered", 1, "", "brand", server, port, "phone", "1");
    }

    /** The first row's value of the column, or null when there is no row. */
    protected static String first(Cursor c, String column) {
        try {
            // getColumnIndexOrThrow fails the test when the column is missing. The finally still
            // closes the cursor, so callers never close the cursors they pass in.
            return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(column)) : null;
        } finally {
            c.close();
        }
    }

    /** Collects the local broadcasts of the given action; read it after {@link #delivered}. */
    protected static List<Intent> listen(String action) {
        List<Intent> received = new ArrayList<>();
        // LocalBroadcastManager delivers asynchronous sends on the main looper, so the list stays
        // empty until delivered idles it. The receiver stays registered for the rest of the test.
        LocalBroadcastManager.getInstance(CACommonService.appContext).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(action));
        return received;
    }

    protected static List<Intent> delivered(List<Intent> received) {
        // Runs every task queued on the main looper, which dispatches the pending local broadcasts
        // into the list.
        ShadowLooper.idleMainLooper();
        return received;
    }

    /** Runs the main looper, where replies and transfer callbacks arrive, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // The condition is checked before the deadline, so one that already holds returns at once.
        // Otherwise the loop polls every 20 ms and fails with "timed out" once the deadline
        // passes. The sleep gives background transfer threads time to progress between idles.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    protected static int count(Cursor c) {
        // Closes the cursor after counting, so this helper cannot be used on a cursor the test
        // still needs.
        int n = c.getCount();
        c.close();
        return n;
    }
}
