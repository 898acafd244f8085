/*
 * Reads wallpaper settings from one private preferences file, each with a fallback when unset. The
 * keys are public constants, and a writer must use these same names for its values to be seen
 * here.
 */
package com.tortadex.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class WallpaperSettings {
    public static final String PREFS = "wallpaper_settings";
    public static final String KEY_CONFIG_SERVER = "config_server";
    public static final String KEY_PARALLAX_X = "parallax_sensitivity_x";
    public static final String KEY_PARALLAX_Y = "parallax_sensitivity_y";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // The base address of the config server.
    public static String getConfigServer(Context context) {
        // An unset key returns the built-in default address.
        return prefs(context).getString(KEY_CONFIG_SERVER, "http://203.0.113.10");
    }

    public static float getParallaxSensitivityX(Context context) {
        // Both axes default to 1 when unset, and a stored value is returned as is, with no range
        // check.
        return prefs(context).getFloat(KEY_PARALLAX_X, 1f);
    }

    public static float getParallaxSensitivityY(Context context) {
        return prefs(context).getFloat(KEY_PARALLAX_Y, 1f);
    }
}
