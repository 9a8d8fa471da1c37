/*
 * Hides the given footer entirely when run, so it takes no layout space.
 */
package com.ellenia.direto.fragments

import android.support.constraint.ConstraintLayout
import android.view.View

class FooterHideRunnable(private val layout: ConstraintLayout) : Runnable {
    override fun run() {
        layout.visibility = View.GONE
    }
}
