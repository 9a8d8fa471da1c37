package com.ellenia.direto.utils

import android.graphics.Color
import android.support.v4.graphics.ColorUtils

/**
 * Colour helpers for the store and brand colours, which arrive as text such as "#C62828".
 */
object ColorUtil {

    /**
     * The colour the text names; black when it is null, empty or not a colour, as AppSettings
     * starts out with black before any colour is known.
     */
    @JvmStatic
    fun parseColor(color: String?): Int = if (color.isNullOrEmpty()) Color.BLACK else try {
        Color.parseColor(color)
    } catch (e: IllegalArgumentException) {
        // Also reached for a hex colour without its "#", such as "C62828", or one of the wrong
        // length.
        Color.BLACK
    }

    /**
     * Half of each colour, e.g. a store colour blended with white gives a lighter shade of it.
     */
    @JvmStatic
    fun blend(color: Int, other: Int): Int = ColorUtils.blendARGB(color, other, 0.5f)

    /**
     * color itself when it stands out against background (a contrast ratio of 3 or more, the
     * legibility minimum for large text and buttons); otherwise black or white, whichever stands
     * out more. background must be opaque.
     */
    @JvmStatic
    fun contrastingColor(color: Int, background: Int): Int = when {
        // ColorUtils throws when background is not opaque.
        ColorUtils.calculateContrast(color, background) >= 3.0 -> color
        // On a tie, black wins.
        ColorUtils.calculateContrast(Color.BLACK, background) >= ColorUtils.calculateContrast(Color.WHITE, background) -> Color.BLACK
        else -> Color.WHITE
    }

    /**
     * The colour's bits kept by mask, e.g. a mask of 0xFFFFFF drops the alpha and keeps red, green
     * and blue.
     */
    @JvmStatic
    fun applyMask(color: Int, mask: Int): Int = color and mask
}
