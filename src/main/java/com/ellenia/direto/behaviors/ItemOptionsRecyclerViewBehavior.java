package com.ellenia.direto.behaviors;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * For the list of an item without a photo: its first row starts below the toolbar (the list's
 * top padding follows the toolbar's height), and the rows scroll up under it.
 */
public final class ItemOptionsRecyclerViewBehavior extends CoordinatorLayout.Behavior<View> {

    private final RecyclerView recyclerView;

    public ItemOptionsRecyclerViewBehavior(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Rows drawn in the padding too, so that they scroll on past its edge.
        recyclerView.setClipToPadding(false);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Any Toolbar in the same CoordinatorLayout counts as the dependency.
        return dependency instanceof Toolbar;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Padding already matches, so returning false tells CoordinatorLayout the list did not
        // change and saves a relayout.
        if (recyclerView.getPaddingTop() == dependency.getHeight()) return false;
        recyclerView.setPadding(recyclerView.getPaddingLeft(), dependency.getHeight(),
                recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        return true;
    }
}
