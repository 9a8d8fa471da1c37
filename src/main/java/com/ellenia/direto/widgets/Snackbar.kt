package com.ellenia.direto.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import android.support.design.widget.CoordinatorLayout

/**
 * Copy of the design library's Snackbar on top of BaseTransientBottomBar, so its show and dismiss
 * go through the SnackbarManager of the given tag.
 */
class Snackbar(parent: ViewGroup, content: View, contentViewCallback: BaseTransientBottomBar.ContentViewCallback, tag: String)
    : BaseTransientBottomBar<Snackbar>(parent, content, contentViewCallback, tag) {

    companion object {
        /**
         * SnackbarManager reads these two values to pick a timeout; any positive duration is taken
         * as milliseconds.
         */
        const val LENGTH_INDEFINITE = -2
        const val LENGTH_SHORT = -1

        /**
         * Stays until dismissed: the connection error snackbar goes away through its close button.
         */
        const val defaultDuration = LENGTH_INDEFINITE

        /**
         * Walks up from the view to the first CoordinatorLayout, or else the window content; any
         * other FrameLayout on the way is kept as a fallback.
         */
        @JvmStatic
        fun findSuitableParent(view: View): ViewGroup? {
            var current: View? = view
            var fallback: ViewGroup? = null
            do {
                // The first CoordinatorLayout wins, even over a content frame further up.
                if (current is CoordinatorLayout) {
                    return current
                } else if (current is FrameLayout) {
                    // The window's content frame is the top of the app's views, so the walk ends
                    // there.
                    if (current.id == android.R.id.content) {
                        return current
                    } else {
                        // Each FrameLayout on the way replaces the last, so the fallback is the
                        // outermost one met below the content frame.
                        fallback = current
                    }
                }
                if (current != null) {
                    val parent = current.parent
                    // Stops at the view root, whose parent is not a View.
                    current = if (parent is View) parent else null
                }
            } while (current != null)
            // Null when the walk met no CoordinatorLayout and no FrameLayout.
            return fallback
        }
    }

    /**
     * Root of layout_snackbar. Children that match the parent's width are measured again with the
     * full width inside the padding, as their layout params came from the snackbar's parent.
     */
    class SnackbarLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
        : BaseTransientBottomBar.SnackbarBaseLayout(context, attrs) {

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            // Width inside the bar's padding, e.g. 1080 measured with 32 on each side gives 1016.
            val availableWidth = measuredWidth - paddingLeft - paddingRight
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child.layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                    // The height from the first pass is kept; only the width changes.
                    child.measure(MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(child.measuredHeight, MeasureSpec.EXACTLY))
                }
            }
        }
    }
}
