package com.ellenia.direto.widgets

import android.content.Context
import android.support.v4.widget.NestedScrollView
import android.util.AttributeSet
import com.ellenia.direto.interfaces.DeliveryScrollListener

/**
 * Scroll view that reports its vertical scroll position (the top edge's offset, in px) to a
 * DeliveryScrollListener on every scroll.
 */
open class DeliveryScrollView : NestedScrollView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var scrollListener: DeliveryScrollListener? = null

    fun setScrollListener(listener: DeliveryScrollListener?) {
        scrollListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Runs after super, so the view has already moved. Only the new top offset is passed on;
        // the horizontal and old values are dropped.
        scrollListener?.onScroll(t)
    }
}
