package permissions;

import android.content.Context;
import android.graphics.Typeface;

public class AppUtils {
    public static Typeface primaryTypeface(Context context) {
        throw new UnsupportedOperationException("[E] screens");
    }

    public static Typeface titleTypeface(Context context) {
        throw new UnsupportedOperationException("[E] screens");
    }

    public static Typeface messageTypeface(Context context) {
        throw new UnsupportedOperationException("[E] screens");
    }

    public static boolean isNetworkAvailable(Context context) {
        throw new UnsupportedOperationException("[E] screens");
    }
}
