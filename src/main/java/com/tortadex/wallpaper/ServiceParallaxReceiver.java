/*
 * Forwards broadcasts to a GL wallpaper engine. An item-list change triggers reloadItems, and a
 * parallax sensitivity change rereads both axis values from settings and pushes them to the
 * renderer. Both paths do nothing while the engine has no renderer.
 */
package com.tortadex.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tortadex.settings.WallpaperSettings;

class ServiceParallaxReceiver extends BroadcastReceiver {
    final GlLiveWallpaperServices.GlWallpaperEngine engine;

    ServiceParallaxReceiver(GlLiveWallpaperServices.GlWallpaperEngine engine) {

        this.engine = engine;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(action, "action_changed_live_wallpaper_items")) {
            if (this.engine.renderer != null) {
                this.engine.reloadItems();
            }
        } else if (TextUtils.equals(action, "action_parallax_sensitivity_change") && this.engine.renderer != null) {
            // The values are read with the engine's own context, not the context the broadcast
            // delivers.
            float sensitivityX = WallpaperSettings.getParallaxSensitivityX(this.engine.context);
            float sensitivityY = WallpaperSettings.getParallaxSensitivityY(this.engine.context);
            this.engine.renderer.setSensitivityX(sensitivityX);
            this.engine.renderer.setSensitivityY(sensitivityY);
        }
    }
}
