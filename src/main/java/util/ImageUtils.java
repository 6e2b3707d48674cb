/*
 * Reads the rotation that an image's EXIF data asks for and applies a rotation to a bitmap.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class ImageUtils {
    /** The rotation in degrees that the image's EXIF orientation asks for (0 when none). */
    public static int getOrientation(String path) throws IOException {
        // A missing tag defaults to normal. Mirrored or transposed orientations also fall through
        // to 0, so only pure rotations are reported.
        switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Builds a new bitmap sized to the rotated bounds, with filtering on. Turning a 400x300
        // image by 90 degrees gives 300x400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
