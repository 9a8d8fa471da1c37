package com.ellenia.direto.widgets

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * The app's text view: a plain AppCompatTextView the layouts name, so its text takes the theme's
 * fonts and colours.
 */
open class DeliveryTextView : AppCompatTextView {
    /**
     * Three constructors, so the text view can be built in code or inflated from a layout, with or
     * without a style.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
