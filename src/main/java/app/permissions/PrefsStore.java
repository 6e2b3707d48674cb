/*
 * Wraps the private "app_prefs" SharedPreferences and writes each value with apply, so a put
 * returns at once and the value reaches disk in the background. Two process-wide static flags mark
 * data that must be reloaded.
 */
package app.permissions;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's preferences. */
public class PrefsStore {
    // set when the purchased numbers (or the caller ids made of them) must be reloaded
    public static boolean numbersChanged = false;
    public static boolean callerIdsChanged = false;

    private final SharedPreferences preferences;

    public PrefsStore(Context context) {
        preferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
