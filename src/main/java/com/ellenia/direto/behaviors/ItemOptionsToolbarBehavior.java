/*
 * A CoordinatorLayout behavior that slides the attached view up by half of the accumulated
 * vertical scroll. Nested scroll callbacks add each consumed dy to translationOffset and apply the
 * translation. An optional RecyclerView listener keeps its own running total and overwrites the
 * offset with it, but does not move the view itself.
 */
package com.ellenia.direto.behaviors;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public final class ItemOptionsToolbarBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * Pixels of scroll accumulated so far; the child's translationY is always minus half of this,
     * so 40 gives -20.
     */
    private int    translationOffset;
    private int    scrollDistance;

    public ItemOptionsToolbarBehavior(RecyclerView recyclerView) {
        if(recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public final void onScrolled(RecyclerView scrolledView, int dx, int dy) {
                    super.onScrolled(scrolledView, dx, dy);
                    // The listener's own total replaces translationOffset, discarding any
                    // increments added by onNestedScroll since the last list scroll; the new value
                    // takes effect on the next nested scroll.
                    scrollDistance += dy;
                    translationOffset = scrollDistance;
                }
            });
        }
    }

    /**
     * Used when the behavior is declared in XML; no RecyclerView is attached here, so only nested
     * scrolls change the offset.
     */
    public ItemOptionsToolbarBehavior(Context context, AttributeSet attrs) {}

    @Override
    public final boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Returning true accepts every vertical nested scroll, which is required for
        // onNestedScroll to be delivered.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type);

    }

    @Override
    public final void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Zero consumed scroll leaves the offset and translation untouched.
        if(dyConsumed != 0) {
            this.translationOffset += dyConsumed;
            // Example: consumed dy of 30 then 50 gives an offset of 80 and translationY of -40;
            // scrolling back by -80 returns it to 0.
            child.setTranslationY(-(float)this.translationOffset / 2.0F);
        }

    }
}
