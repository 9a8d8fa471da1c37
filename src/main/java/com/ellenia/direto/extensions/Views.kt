package com.ellenia.direto.extensions

import android.support.v4.app.Fragment
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

/** The gap, 16dp in pixels, kept between a bar shown at the bottom and the screen's edge. */
fun Fragment.getDefaultBottomMargin(): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()

/** Sets the bottom margin, in pixels, when the view's layout params have margins. */
fun View.setBottomMargin(px: Int) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.bottomMargin = px
    layoutParams = params
}
