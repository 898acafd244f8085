/*
 * Opens the wallpaper and theme launch activities under Robolectric, with native graphics on a
 * fixed 411×891 dp xhdpi screen. For each one it logs the visible texts and writes a PNG of the
 * window. show polls the view tree until its texts stay unchanged for two seconds, then draws the
 * window twice, one looper second apart. The wallpaper run needs the local config server for its
 * whole length, and the theme run needs the sample theme installed first.
 */
package com.tortadex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tortadex.wallpaper.WallpaperMainActivity;
import com.welrovan.theme.store.SimpleStoreActivity;
import com.welrovan.theme.store.ThemeStoreTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts each launcher as a user would, waits until its screen stops changing, prints the texts on
 * it and saves the window as target/NAME.png. Run one with -Dtest=LaunchScreens#wallpapers (or #themes).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class LaunchScreens {

    @Test
    public void wallpapers() throws Exception {
        // Started before the activity so the app's first config request reaches it; it is stopped
        // in finally even when show throws.
        HttpServer server = TestSupport.serveConfig(RuntimeEnvironment.getApplication());
        try {
            show(Robolectric.setupActivity(WallpaperMainActivity.class), "wallpapers");
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void themes() throws Exception {
        ThemeStoreTest.installSampleTheme();
        show(Robolectric.setupActivity(SimpleStoreActivity.class), "themes");
    }

    private static void show(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        List<String> last = new ArrayList<>();
        // stableSince resets whenever the texts change, so the loop ends only after 2000 ms of
        // wall time with no change. A screen that never settles keeps the loop running.
        long stableSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - stableSince < 2000) {
            // Advances the main looper's clock by 100 ms so posted and delayed messages run. The
            // real sleep below gives background threads time in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            List<String> now = texts(decor, new ArrayList<>());
            if (!now.equals(last)) {
                last = now;
                stableSince = System.currentTimeMillis();
            }
            Thread.sleep(100);
        }
        System.out.println("Screen " + name + ": " + String.join(" | ", last));
        // Relies on the decor view being laid out already; a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // A first draw starts the views' fade-in animations, a later one shows where they end.
        decor.draw(new Canvas(bitmap));
        // One second of looper time, with no real waiting, runs the fade-ins to their end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            // The quality value has no effect on lossless PNG; the file path is relative to the
            // working directory.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static List<String> texts(View view, List<String> into) {
        // Only shown, non-empty TextViews count, including Buttons, which extend TextView. Texts
        // are gathered depth first, so hidden or blank labels never affect the stability check.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }
}
