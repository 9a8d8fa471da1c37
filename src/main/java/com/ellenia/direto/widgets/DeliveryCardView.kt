package com.ellenia.direto.widgets

import android.content.Context
import android.support.v7.widget.CardView
import android.util.AttributeSet

/**
 * The card the review screen groups its sections in (order info, user name, schedule...).
 */
open class DeliveryCardView : CardView {
    /**
     * Three constructors, so the card can be built in code or inflated from a layout, with or
     * without a style.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
