/*
 * Runs a GL live wallpaper whose engine draws the liked wallpapers through a WallpaperRenderer. In
 * onCreate each engine registers one receiver for two broadcast actions, and it unregisters that
 * receiver in onDestroy. The renderer is made once the surface exists and is given the saved
 * parallax sensitivities and the list from LikedWallpapers; reloadItems rereads that list.
 */
package com.tortadex.wallpaper;

import android.content.Context;
import android.content.IntentFilter;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.tortadex.LikedWallpapers;
import com.tortadex.settings.WallpaperSettings;

/**
 * The GL live wallpaper of the liked wallpapers, with parallax.
 */
public class GlLiveWallpaperServices extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new GlWallpaperEngine();
    }

    class GlWallpaperEngine extends Engine {
        /**
         * The service itself, used to read settings and files and to register the receiver.
         */
        final Context context = GlLiveWallpaperServices.this;
        // Made when the surface is created, null before that.
        WallpaperRenderer renderer;
        private ServiceParallaxReceiver receiver;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            receiver = new ServiceParallaxReceiver(this);
            IntentFilter filter = new IntentFilter("action_changed_live_wallpaper_items");
            filter.addAction("action_parallax_sensitivity_change");
            // Not exported, so the receiver only gets this app's own broadcasts, such as those
            // from PreviewActivity.notifyLikeChanged.
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // Each new surface gets a new renderer, so the settings and items are read again every
            // time.
            renderer = new WallpaperRenderer();
            renderer.setSensitivityX(WallpaperSettings.getParallaxSensitivityX(context));
            renderer.setSensitivityY(WallpaperSettings.getParallaxSensitivityY(context));
            reloadItems();
        }

        @Override
        public void onDestroy() {
            context.unregisterReceiver(receiver);
            super.onDestroy();
        }

        /**
         * Needs onSurfaceCreated to have run first, because renderer is null before that.
         */
        void reloadItems() {
            renderer.setItems(LikedWallpapers.get(context));
        }
    }
}
