/*
 * Sizes, crops and applies wallpapers, and records wallpaper dimensions in the private
 * wallpaper_dimension preferences. getWallpaperSuggest gives the full screen size, and
 * cropWallpaperBitmap turns any bitmap into exactly that size. realSetWallpaper then passes that
 * size as the desired dimensions and sets the bitmap through WallpaperManager.
 */
package com.welrovan.theme.store.util

import android.app.WallpaperManager
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.view.WindowManager
import kotlin.math.max

object WallpaperUtils {
    private fun prefs(context: Context) = context.getSharedPreferences("wallpaper_dimension", Context.MODE_PRIVATE)

    // The suggested wallpaper size: the whole screen.
    @Suppress("DEPRECATION")
    fun getWallpaperSuggest(resources: Resources, wm: WindowManager): Point {
        val size = Point()
        wm.defaultDisplay.getRealSize(size)
        // If getRealSize leaves a zero or negative side, the display metrics' width and height are
        // used instead.
        if (size.x <= 0 || size.y <= 0) {
            size.set(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels)
        }
        return size
    }

    // The part rect of the bitmap, or without one its centre, scaled to fill size.
    fun cropWallpaperBitmap(bitmap: Bitmap, size: Point, rect: Rect?): Bitmap {
        // The larger ratio makes the bitmap cover the target on both axes. For example, a
        // 2000×1000 bitmap for a 1080×2400 target gives scale 2.4, so a 450×1000 region is cut
        // out.
        val scale = max(size.x.toFloat() / bitmap.width, size.y.toFloat() / bitmap.height)
        val width = minOf(bitmap.width, (size.x / scale).toInt().coerceAtLeast(1))
        val height = minOf(bitmap.height, (size.y / scale).toInt().coerceAtLeast(1))
        // Without a rect, the region is centred; in the example above, left is 775 and top is 0,
        // so it spans 775 to 1225 across and 0 to 1000 down. A given rect is used exactly as
        // passed.
        val crop = rect ?: Rect((bitmap.width - width) / 2, (bitmap.height - height) / 2, 0, 0)
            .apply { right = left + width; bottom = top + height }
        val cropped = Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height())
        // Scaling the cut region up or down yields a bitmap of exactly size.x by size.y.
        return Bitmap.createScaledBitmap(cropped, size.x, size.y, true)
    }

    fun realSetWallpaper(context: Context, bitmap: Bitmap, size: Point) {
        val manager = WallpaperManager.getInstance(context)
        manager.suggestDesiredDimensions(size.x, size.y)
        manager.setBitmap(bitmap)
    }

    /**
     * Stores the size as text such as 1080x2400, keyed by the path; apply writes in the
     * background.
     */
    fun saveSpecialSuggestWallpaperDimension(context: Context, path: String, size: Point) =
        prefs(context).edit().putString(path, "${size.x}x${size.y}").apply()

    fun saveSuggestWallpaperDimension(context: Context) {
        val manager = WallpaperManager.getInstance(context)
        prefs(context).edit().putInt("suggest_width", manager.desiredMinimumWidth)
            .putInt("suggest_height", manager.desiredMinimumHeight).apply()
    }
}
