/*
 * Invoked as an action, it slides the free delivery progress footer 160 pixels down, without
 * notifying the presenter.
 */
package com.ellenia.direto.fragments

import android.support.constraint.ConstraintLayout
import com.ellenia.direto.R

class FreeDeliveryHideAction(private val fragment: StoreFragment) : () -> Unit {
    override fun invoke() {
        val layout = fragment.requireView().findViewById<ConstraintLayout>(R.id.free_delivery_progress_footer)
        layout.animate().translationY(160f)
    }
}
