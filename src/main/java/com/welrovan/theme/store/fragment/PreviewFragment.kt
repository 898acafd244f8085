/*
 * Builds a white panel at the bottom of its FrameLayout parent, showing the theme's name and one
 * button per icon shape name. Tapping a button stores that button's index as the shape in the
 * shared ThemeUtil and repaints every button. After that, only the button whose index equals the
 * current shape is marked selected. getThemedIcon in that same ThemeUtil clips icons with whatever
 * shape this panel last set.
 */
package com.welrovan.theme.store.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.welrovan.theme.store.Utils
import com.welrovan.theme.store.beans.ThemeDataBeans
import com.welrovan.theme.store.util.ThemeUtil

/**
 * The customize panel: the user picks the icon shape, and the theme uses it from then on.
 */
class PreviewFragment(private val bean: ThemeDataBeans, private val themeUtil: ThemeUtil) : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val panel = LinearLayout(inflater.context)
        panel.orientation = LinearLayout.VERTICAL
        panel.setBackgroundColor(Color.WHITE)
        // Gravity.BOTTOM in these params takes effect because the params are FrameLayout ones,
        // matching a FrameLayout parent.
        panel.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
        panel.addView(TextView(inflater.context).apply { text = bean.mThemeName })
        // Buttons follow the order of SHAPES, so a button's list index is the shape number passed
        // to setIconShape and compared in showSelected.
        val buttons = Utils.IconShapeHelper.SHAPES.map { name ->
            Button(inflater.context).apply {
                text = name
                panel.addView(this)
            }
        }
        // Reads the shape from ThemeUtil on every call instead of caching it, so a shape outside 0
        // to 2 leaves every button unselected.
        fun showSelected() = buttons.forEachIndexed { shape, button ->
            button.isSelected = shape == themeUtil.getIconShape()
            button.setBackgroundColor(if (button.isSelected) Color.parseColor("#90CAF9") else Color.parseColor("#EEEEEE"))
        }
        buttons.forEachIndexed { shape, button ->
            button.setOnClickListener {
                themeUtil.setIconShape(shape)
                showSelected()
            }
        }
        // Paints the starting state once, before any click, from the shape ThemeUtil already
        // holds.
        showSelected()
        return panel
    }
}
