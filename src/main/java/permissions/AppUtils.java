/*
 * Supplies the platform's default typefaces for text styles and reports whether a network is
 * connected.
 */
package permissions;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppUtils {
    /**
     * The context is ignored, and every call returns the same shared default.
     */
    public static Typeface primaryTypeface(Context context) {
        return Typeface.DEFAULT;
    }

    public static Typeface titleTypeface(Context context) {
        return Typeface.DEFAULT_BOLD;
    }

    public static Typeface messageTypeface(Context context) {
        return Typeface.DEFAULT;
    }

    public static boolean isNetworkAvailable(Context context) {
        // A null active network means no connection at all, so the method reports false instead of
        // throwing.
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
