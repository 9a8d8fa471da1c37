package com.ellenia.direto.widgets

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent

/**
 * RecyclerView that also hands single taps anywhere on it (rows or the empty space around them)
 * to a listener. A listener that returns true takes the tap: the list and its rows see it
 * cancelled; false leaves it to them.
 */
open class DeliveryRecyclerView : RecyclerView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var onSingleTapUpListener: ((MotionEvent?) -> Boolean)? = null

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // With no listener the tap counts as not taken.
        override fun onSingleTapUp(e: MotionEvent?): Boolean = onSingleTapUpListener?.invoke(e) ?: false
    })

    fun setOnSingleTapUpListener(listener: ((MotionEvent?) -> Boolean)?) {
        onSingleTapUpListener = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Without a listener the detector is skipped and every touch goes to the list as it is.
        if (onSingleTapUpListener != null && gestureDetector.onTouchEvent(ev)) {
            // A copy of the tap turned into a cancel, so a pressed row or a scroll in progress
            // resets instead of acting on the tap.
            val cancel = MotionEvent.obtain(ev)
            cancel.action = MotionEvent.ACTION_CANCEL
            super.dispatchTouchEvent(cancel)
            // obtain gives a pooled event, which goes back with recycle once dispatched.
            cancel.recycle()
            return true
        }
        return super.dispatchTouchEvent(ev)
    }
}
