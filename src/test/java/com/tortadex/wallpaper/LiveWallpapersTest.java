/*
 * Checks that both live wallpaper engines react to the app's broadcasts only while they live. The
 * plain engine is expected to reload its liked items when the items-changed action arrives. The GL
 * engine is expected to pass reloads and parallax settings to its renderer once that renderer
 * exists. Both engines must unregister their receivers on destroy. Broadcasts are limited to the
 * app's package, and the main looper is idled after each one so the receivers have run before the
 * next assertion.
 */
package com.tortadex.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tortadex.LikedWallpapers;
import com.tortadex.settings.WallpaperSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpapersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void send(String action) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean registered(Class<? extends BroadcastReceiver> type) {
        // Matches by receiver class, because the shadow wraps the receiver instances that the
        // engine registered.
        return shadowOf(app).getRegisteredReceivers().stream().anyMatch(wrapper -> type.isInstance(wrapper.getBroadcastReceiver()));
    }

    @Test
    public void liveWallpaperReloadsLikedItemsWhileItLives() {
        LiveWallpaperServices.LiveWallpaperEngine engine = (LiveWallpaperServices.LiveWallpaperEngine)
                Robolectric.setupService(LiveWallpaperServices.class).onCreateEngine();
        // The engine is built and created by hand, as the system would do, before any broadcast is
        // sent.
        engine.onCreate(null);
        LikedWallpapers.add(app, new WallpaperItem("Sunset"));
        // LikedWallpapers now holds Sunset, and this action makes the engine read the list again.
        send("action_changed_live_wallpaper_items");
        assertEquals("Sunset", engine.items.get(0).getName());

        engine.onDestroy();
        assertFalse(registered(ServiceChangeReceiver.class));
    }

    @Test
    public void glWallpaperReloadsOnceRendererExistsAndTakesSensitivity() {
        GlLiveWallpaperServices.GlWallpaperEngine engine = (GlLiveWallpaperServices.GlWallpaperEngine)
                Robolectric.setupService(GlLiveWallpaperServices.class).onCreateEngine();
        engine.onCreate(null);
        // Sent before onSurfaceCreated, while there is no renderer. The assertion below checks
        // that neither action creates one.
        send("action_changed_live_wallpaper_items");
        send("action_parallax_sensitivity_change");
        assertNull(engine.renderer);

        // Creating the surface creates the renderer, so the broadcasts after this line reach it.
        engine.onSurfaceCreated(null);
        LikedWallpapers.add(app, new WallpaperItem("Ocean"));
        send("action_changed_live_wallpaper_items");
        assertEquals("Ocean", engine.renderer.items.get(0).getName());

        // Committed synchronously before the broadcast, because the engine reads these values when
        // the action arrives. The exact 0.25 and 0.75 are then checked with a delta of 0.
        app.getSharedPreferences(WallpaperSettings.PREFS, Context.MODE_PRIVATE).edit()
                .putFloat(WallpaperSettings.KEY_PARALLAX_X, 0.25f).putFloat(WallpaperSettings.KEY_PARALLAX_Y, 0.75f).commit();
        send("action_parallax_sensitivity_change");
        assertEquals(0.25f, engine.renderer.sensitivityX, 0f);
        assertEquals(0.75f, engine.renderer.sensitivityY, 0f);

        engine.onDestroy();
        assertFalse(registered(ServiceParallaxReceiver.class));
    }
}
