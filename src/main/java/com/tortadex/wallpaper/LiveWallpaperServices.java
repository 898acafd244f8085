/*
 * Runs a live wallpaper whose engine keeps its own copy of the liked wallpapers. The list is read
 * when the engine is created and reread through reloadItems. While the engine lives, a receiver
 * registered for the item-change action holds a reference to it.
 */
package com.tortadex.wallpaper;

import android.content.Context;
import android.content.IntentFilter;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.tortadex.LikedWallpapers;

import java.util.ArrayList;

/**
 * The live wallpaper of the liked wallpapers.
 */
public class LiveWallpaperServices extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new LiveWallpaperEngine();
    }

    class LiveWallpaperEngine extends Engine {
        /**
         * Starts empty and is replaced whole by each reload, never edited in place.
         */
        ArrayList<WallpaperItem> items = new ArrayList<>();
        private ServiceChangeReceiver receiver;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            reloadItems();
            receiver = new ServiceChangeReceiver(this);
            // Unlike the GL engine, this one registers on the service and listens only for the
            // item-change action.
            registerReceiver(receiver, new IntentFilter("action_changed_live_wallpaper_items"), Context.RECEIVER_NOT_EXPORTED);
        }

        @Override
        public void onDestroy() {
            unregisterReceiver(receiver);
            super.onDestroy();
        }

        void reloadItems() {
            items = LikedWallpapers.get(LiveWallpaperServices.this);
        }
    }
}
