/*
 * Maps an icon shape number to its launcher name and to a clip path of the icon's size. Any number
 * outside 0 to 2 falls back to the circle in both.
 */
package com.welrovan.theme.store

import android.graphics.Path

class Utils {
    object IconShapeHelper {
        // The icon shapes, by number, under the names that the launcher reads.
        val SHAPES = arrayOf("circle", "square", "rounded_square")

        fun getShapeName(shape: Int) = SHAPES.getOrElse(shape) { SHAPES[0] }

        fun getShapePath(shape: Int, width: Float, height: Float) = Path().apply {
            when (shape) {
                1 -> addRect(0f, 0f, width, height, Path.Direction.CW)
                // Corner radii are a quarter of each side, so a 96×96 icon gets 24-pixel corners.
                2 -> addRoundRect(0f, 0f, width, height, width / 4, height / 4, Path.Direction.CW)
                else -> addOval(0f, 0f, width, height, Path.Direction.CW)
            }
        }
    }
}
