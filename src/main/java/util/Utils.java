/*
 * Hashes text with SHA-256 and supplies the platform's default typefaces.
 */
package util;

import android.content.Context;
import android.graphics.Typeface;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {
    /** SHA-256 of the text, in lower-case hex. */
    public static String hash(String text) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        // The text is encoded as UTF-8 before hashing, so equal strings always give the same
        // 64-character result. %02x turns each signed byte into two hex digits, so byte -1 becomes
        // ff.
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * The context is ignored by both typeface getters.
     */
    public static Typeface getBoldTypeface(Context context) {
        return Typeface.DEFAULT_BOLD;
    }

    public static Typeface getRegularTypeface(Context context) {
        return Typeface.DEFAULT;
    }
}
