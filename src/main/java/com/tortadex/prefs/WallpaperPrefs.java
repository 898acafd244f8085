/*
 * Stores two values per wallpaper name in one private preferences file, under keys made by
 * prefixing the name. Writes use apply, so they return at once and reach disk in the background.
 */
package com.tortadex.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's liked state and the base like count, per wallpaper name.
 */
public class WallpaperPrefs {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("wallpaper_prefs", Context.MODE_PRIVATE);
    }

    public static boolean isLiked(Context context, String name) {
        // A name never set reads as not liked; the name X is stored under liked_X.
        return prefs(context).getBoolean("liked_" + name, false);
    }

    public static void setLiked(Context context, String name, boolean liked) {
        prefs(context).edit().putBoolean("liked_" + name, liked).apply();
    }

    public static int getLikeCount(Context context, String name) {
        // An unknown name reads as a count of 0.
        return prefs(context).getInt("like_count_" + name, 0);
    }

    public static void setLikeCount(Context context, String name, int count) {
        prefs(context).edit().putInt("like_count_" + name, count).apply();
    }
}
