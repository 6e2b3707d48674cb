/*
 * Renders the home screen for a registered number on a 360×640 dp xhdpi device with native
 * graphics, draws its decor view into a bitmap of the view's pixel size, and writes it as a PNG.
 */
package com.app.fanytelbusiness;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.db.ChatDbTestBase;
import com.app.fanytelbusiness.activity.HomeScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/** The README's start command: the app's launcher under Robolectric, drawn to target/screen.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends ChatDbTestBase {
    @Test
    public void start() throws Exception {
        settings("+15551234567", "127.0.0.1", "1");
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        // Runs posted work so the screen is filled and laid out before it is drawn.
        ShadowLooper.idleMainLooper();
        View screen = home.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working folder; FileOutputStream throws if target does not
        // exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote target/screen.png (" + picture.getWidth() + "x" + picture.getHeight() + ")");
    }
}
