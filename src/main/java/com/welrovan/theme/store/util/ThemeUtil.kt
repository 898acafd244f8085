/*
 * Holds one theme's launcher settings and produces its icons. loadThemeConfig always resets every
 * setting first, then chooses the theme folder and overrides the settings from theme_config.json
 * when that file exists. getThemedIcon reads both that folder and the icon shape, so it reflects
 * the latest load. setIconShape replaces only the in-memory shape, and the next getThemedIcon call
 * clips with it.
 */
package com.welrovan.theme.store.util

import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Environment
import com.welrovan.theme.store.Utils
import org.json.JSONObject
import java.io.File

/**
 * A theme's launcher settings, read from theme_config.json in its folder, and its icons.
 */
class ThemeUtil(context: Context, preview: Boolean) {
    private var contentScale = 1f
    var iconThemeMatch = 0
        private set
    private var strokeColorAutoFit = false
    private var strokeColor = Color.WHITE
    private var adapterAllFpp = false
    private var iconShape = 0
    private var themeDir: File? = null

    /**
     * Also clears themeDir, so until the next load getThemedIcon skips the folder lookup and clips
     * the app's own icon.
     */
    fun loadDefaultConfig() {
        contentScale = 1f
        iconThemeMatch = 0
        strokeColorAutoFit = false
        strokeColor = Color.WHITE
        adapterAllFpp = false
        iconShape = 0
        themeDir = null
    }

    fun loadThemeConfig(context: Context, name: String) {
        loadDefaultConfig()
        // Uses the theme's folder under themeRoot when that folder exists. Otherwise it uses a
        // .ThemePlay folder of the same name in external storage, whether or not that one exists.
        val dir = File(ThemeStorageUtils.themeRoot, name).takeIf { it.exists() }
            ?: File(Environment.getExternalStorageDirectory(), ".ThemePlay/$name")
        themeDir = dir
        val file = File(dir, "theme_config.json")
        // Without a config file every default stays, but themeDir is already set, so folder icons
        // are still looked up.
        if (!file.exists()) {
            return
        }
        // Malformed JSON throws JSONException out of this method, after the defaults have already
        // been restored.
        val config = JSONObject(file.readText())
        contentScale = config.optDouble("content_scale", 1.0).toFloat()
        iconThemeMatch = config.optInt("icon_match", 0)
        strokeColorAutoFit = config.optBoolean("stroke_auto_fit", false)
        // A stroke_color that Color.parseColor cannot read throws IllegalArgumentException. The
        // scale, match and auto-fit values are already set at that point, while adapter_all and
        // icon_shape stay at their defaults.
        strokeColor = Color.parseColor(config.optString("stroke_color", "#FFFFFF"))
        adapterAllFpp = config.optBoolean("adapter_all", false)
        iconShape = config.optInt("icon_shape", 0)
    }

    fun getContentScale() = contentScale

    fun isStrokeColorAutoFit() = strokeColorAutoFit

    fun getStrokeColor() = strokeColor

    fun isAdapterAllFpp() = adapterAllFpp

    fun getIconShape() = iconShape

    fun setIconShape(shape: Int) {
        iconShape = shape
    }

    /**
     * The theme folder's icon for the app (icons/<activity class>.png) when it has one, else the
     * app's own icon cut to the theme's icon shape.
     */
    fun getThemedIcon(context: Context, drawable: Drawable, label: String, component: ComponentName): Drawable {
        // The icon file is named after the activity's full class name, for example
        // icons/a.b.MainActivity.png.
        val themed = themeDir?.let { File(it, "icons/${component.className}.png") }
        if (themed != null && themed.exists()) {
            // A file that BitmapFactory cannot decode gives null and falls through to the clipped
            // app icon.
            BitmapFactory.decodeFile(themed.path)?.let { return BitmapDrawable(context.resources, it) }
        }
        val source = ThemeUiUtils.drawableToBitmap(drawable, context)
        // A new transparent bitmap of the source's size, so pixels outside the clip stay
        // transparent.
        val bitmap = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The clip is set before drawing. With shape 0, a 96×96 source keeps only its inscribed
        // circle.
        canvas.clipPath(Utils.IconShapeHelper.getShapePath(iconShape, source.width.toFloat(), source.height.toFloat()))
        canvas.drawBitmap(source, 0f, 0f, null)
        return BitmapDrawable(context.resources, bitmap)
    }
}
