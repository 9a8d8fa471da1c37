package com.ellenia.direto.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.WindowManager

/**
 * Colours the status bar to go with a toolbar of the given colour.
 */
object StatusBarColor {

    /**
     * With darken the bar takes a darker shade of color (its brightness times 0.8), as the status
     * bar usually sits above a toolbar of that colour. Does nothing without an activity or below
     * API 21, where the status bar colour can't be set.
     */
    @JvmStatic
    fun setStatusBarColor(activity: Activity?, color: Int, darken: Boolean) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return

        var barColor = color
        if (darken) {
            val hsv = FloatArray(3)
            Color.colorToHSV(color, hsv)
            // Only the brightness drops, e.g. 1.0 becomes 0.8; hue and saturation stay the same.
            hsv[2] *= 0.8f
            // The original alpha is kept.
            barColor = Color.HSVToColor(Color.alpha(color), hsv)
        }
        // Without this flag the window does not draw the bar background, and statusBarColor has no
        // effect.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = barColor
    }
}
