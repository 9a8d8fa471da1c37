package com.ellenia.direto.behaviors;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ellenia.direto.interfaces.Pausable;

/**
 * Parallax for the item photo: the photo moves up by half of the list's scroll, so the list slides
 * over it. While paused (the photo viewer's shared-element transition) the photo stays where it
 * is; resume moves it to where the list is now.
 */
public final class ItemOptionsImageBehavior extends CoordinatorLayout.Behavior<View> implements Pausable {

    /**
     * Keeps adding dy while paused, so resume can place the photo where the list is now.
     */
    private int     scrollDistance;
    private boolean paused;
    private View    image;

    public ItemOptionsImageBehavior(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView scrolledView, int dx, int dy) {
                super.onScrolled(scrolledView, dx, dy);
                scrollDistance += dy;
                move();
            }
        });
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        // Known only after the first layout; scrolls before that are only counted.
        image = child;
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    private void move() {
        if (!paused && image != null) {
            // Half the scroll, upwards: list scrolled 300 px down gives translationY -150.
            image.setTranslationY(-(float) scrollDistance / 2.0F);
        }
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
        move();
    }
}
