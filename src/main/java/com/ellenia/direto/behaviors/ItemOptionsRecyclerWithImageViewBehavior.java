package com.ellenia.direto.behaviors;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * For the list laid over the item photo: its first row starts below the photo (the list's top
 * padding follows the photo's height), and the rows scroll up over it.
 */
public final class ItemOptionsRecyclerWithImageViewBehavior extends CoordinatorLayout.Behavior<View> {

    private final RecyclerView recyclerView;

    public ItemOptionsRecyclerWithImageViewBehavior(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // Rows drawn in the padding too, so that they scroll on past its edge.
        recyclerView.setClipToPadding(false);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // The photo is the view that carries the parallax behavior.
        ViewGroup.LayoutParams params = dependency.getLayoutParams();
        // A view whose params are not CoordinatorLayout's can hold no behavior, and the check also
        // keeps the cast from failing.
        return params instanceof CoordinatorLayout.LayoutParams
                && ((CoordinatorLayout.LayoutParams) params).getBehavior() instanceof ItemOptionsImageBehavior;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Also called as the photo moves with parallax; its height stays the same then, so the
        // padding is left alone and this returns false.
        if (recyclerView.getPaddingTop() == dependency.getHeight()) return false;
        recyclerView.setPadding(recyclerView.getPaddingLeft(), dependency.getHeight(),
                recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        return true;
    }
}
