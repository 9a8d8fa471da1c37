/*
 * Vertical layout manager whose smooth scrolls stop with the target item at the top of the list,
 * shifted by a fixed dimension offset. smoothScrollToPosition builds the inner scroller, which
 * uses the manager's scroll vector, the RecyclerView given to the constructor and the offset. Both
 * child rectangle requests return false, so a child taking focus does not scroll the list.
 */
package com.ellenia.direto.utils

import android.content.Context
import android.graphics.PointF
import android.graphics.Rect
import android.support.v4.view.ViewCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.view.View

import com.ellenia.toshiroSushi.R

/**
 * Customized linear layout manager to address the auto scroll-to-focus
 */
class SnappingLinearLayoutManager(context: Context, private val recyclerView: RecyclerView) : LinearLayoutManager(context) {

    /**
     * Added to every distance computed by the inner scroller.
     */
    private val scrollOffset: Int = context.resources.getDimensionPixelSize(R.dimen.scroll_offset)

    inner class TopSnappedSmoothScroller(context: Context) : LinearSmoothScroller(context) {

        override fun computeScrollVectorForPosition(targetPosition: Int): PointF? = this@SnappingLinearLayoutManager.computeScrollVectorForPosition(targetPosition)

        // Snaps the target view to the start of the list
        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }


        // Starts a non-touch nested scroll so nested scrolling parents can follow the programmatic
        // scroll. With SNAP_TO_START, a view starting 300px below a box start of 0 gives -300; an
        // offset of 16 makes it -284, so the view stops 16px below the top.
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
            recyclerView.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH)
            return super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference) + scrollOffset
        }
    }

    /**
     * The state argument is not used; only the target position is passed on.
     */
    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val smoothScroller = TopSnappedSmoothScroller(recyclerView.context)
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }

    /**
     * Returning false means no scroll happens when a child asks to be brought on screen.
     */
    override fun requestChildRectangleOnScreen(parent: RecyclerView, child: View, rect: Rect, immediate: Boolean): Boolean {
        return false
    }

    override fun requestChildRectangleOnScreen(parent: RecyclerView, child: View, rect: Rect, immediate: Boolean, focusedChildVisible: Boolean): Boolean {
        return false
    }

}
