/*
 * Briefly highlights one menu category row. It finds the row's view at the given adapter position,
 * gives its content area a transition drawable and starts a 700 ms transition on it.
 */
package com.ellenia.direto.fragments

import android.graphics.drawable.TransitionDrawable
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.view.ViewCompat
import android.view.View
import com.ellenia.direto.R

class CategoryFlashRunnable(private val fragment: StoreFragment,
                            private val position: Int) : Runnable {
    override fun run() {
        // Skips all work once the fragment is detached, since this may run after it left.
        if (!fragment.isAdded) return

        // Cria o highlight no menu
        val viewHolder = fragment.layoutManager!!.findViewByPosition(position) ?: return
        // A row not currently laid out, or without the content view, is skipped.
        val categoryContentView = viewHolder.findViewById<View>(R.id.menu_category_content) ?: return

        ViewCompat.setBackground(
            categoryContentView,
            ResourcesCompat.getDrawable(
                fragment.resources,
                com.ellenia.toshiroSushi.R.drawable.yellow_to_white, fragment.appCompatActivity.theme
            )
        )
        (categoryContentView.background as TransitionDrawable).startTransition(700)
    }
}
