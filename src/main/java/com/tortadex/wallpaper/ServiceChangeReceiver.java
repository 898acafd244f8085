/*
 * Lets a live wallpaper engine react to broadcasts: when the item-list-changed action arrives, it
 * asks the engine it was built with to reload its items, and it ignores every other action.
 */
package com.tortadex.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class ServiceChangeReceiver extends BroadcastReceiver {
    final LiveWallpaperServices.LiveWallpaperEngine engine;

    ServiceChangeReceiver(LiveWallpaperServices.LiveWallpaperEngine engine) {

        this.engine = engine;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(action, "action_changed_live_wallpaper_items")) {
            this.engine.reloadItems();
        }
    }
}
