/*
 * Supplies sizes and bitmaps to the theme preview. loadPreviewItems reads the list that
 * ThemePreviewActivity already shows so it adds only new launcher apps. It turns each app's icon
 * into a bitmap through drawableToBitmap, which ThemeUtil.getThemedIcon also uses before clipping.
 */
package com.welrovan.theme.store.util

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.welrovan.theme.store.ThemePreviewActivity
import com.welrovan.theme.store.beans.PreviewItem

object ThemeUiUtils {
    var customizeEnabled = true

    fun getStatusBarHeight(context: Context): Int {
        // Looks up the platform's status_bar_height dimension by name. When that resource is
        // absent, getIdentifier returns 0 and the height returned is 0.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /**
     * Up to count launcher apps, leaving out those that the preview grid already shows.
     */
    fun loadPreviewItems(context: Context, count: Int): List<PreviewItem> {
        val pm = context.packageManager
        // Grid entries are compared by ComponentName equality, that is package plus class name.
        val shown = ThemePreviewActivity.getPreviewList().map { it.getComponentName() }
        // Filtering comes before take, so count limits the apps returned, not the apps examined.
        // For example, 10 launcher activities with 3 already shown and count 5 give 5 new items.
        return pm.queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)
            .map { it to ComponentName(it.activityInfo.packageName, it.activityInfo.name) }
            .filter { (_, component) -> component !in shown }
            .take(count)
            .map { (info, component) ->
                PreviewItem(info.loadLabel(pm).toString(), component, drawableToBitmap(info.loadIcon(pm), context))
            }
    }

    fun drawableToBitmap(drawable: Drawable, context: Context): Bitmap {
        // A BitmapDrawable's own bitmap is handed back directly, at whatever size the drawable
        // holds.
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            return drawable.bitmap
        }
        // Drawables without an intrinsic size, which report -1, get a 48 dp square instead; at
        // density 2.0 that is 96 by 96 pixels.
        val size = (48 * context.resources.displayMetrics.density).toInt()
        val width = drawable.intrinsicWidth.takeIf { it > 0 } ?: size
        val height = drawable.intrinsicHeight.takeIf { it > 0 } ?: size
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }
}
