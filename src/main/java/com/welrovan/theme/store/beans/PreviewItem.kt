/*
 * Holds one grid app's label, component and icon, plus a themed icon that stays null until set.
 * The volatile field makes a bitmap set on one thread visible to readers on another.
 */
package com.welrovan.theme.store.beans

import android.content.ComponentName
import android.graphics.Bitmap

/**
 * One app of the preview grid: its label, component and icon, and the icon as the theme draws it.
 */
class PreviewItem(private val label: String, private val componentName: ComponentName, private val icon: Bitmap?) {
    @Volatile
    private var themeIcon: Bitmap? = null

    fun getLabel() = label

    fun getComponentName() = componentName

    fun getIcon() = icon

    fun getThemeIcon() = themeIcon

    fun setThemeIcon(bitmap: Bitmap?) {
        themeIcon = bitmap
    }
}
