/*
 * Slides the free delivery progress footer 160 pixels down. Only once that animation ends does it
 * tell the store presenter to dismiss the progress.
 */
package com.ellenia.direto.fragments

import android.support.constraint.ConstraintLayout
import android.view.View
import com.ellenia.direto.R
import com.ellenia.direto.presenters.StorePresenter

class FreeDeliveryDismissClickListener(private val fragment: StoreFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val layout = fragment.requireView().findViewById<ConstraintLayout>(R.id.free_delivery_progress_footer)
        layout.animate().translationY(160f).withEndAction {
            (fragment.presenter as StorePresenter).dismissFreeDeliveryProgress()
        }
    }
}
