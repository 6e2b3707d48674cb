package util;

import android.content.Context;
import android.graphics.Typeface;

public class Utils {
    public static String hash(String text) throws Exception {
        throw new UnsupportedOperationException("[E] screens");
    }

    public static Typeface getBoldTypeface(Context context) {
        throw new UnsupportedOperationException("[E] screens");
    }

    public static Typeface getRegularTypeface(Context context) {
        throw new UnsupportedOperationException("[E] screens");
    }
}
