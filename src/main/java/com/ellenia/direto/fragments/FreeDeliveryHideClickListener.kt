/*
 * Click handler that slides the free delivery progress footer 160 pixels down; unlike the dismiss
 * listener, it does not notify the presenter afterwards.
 */
package com.ellenia.direto.fragments

import android.support.constraint.ConstraintLayout
import android.view.View
import com.ellenia.direto.R

class FreeDeliveryHideClickListener(private val fragment: StoreFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val layout = fragment.requireView().findViewById<ConstraintLayout>(R.id.free_delivery_progress_footer)
        layout.animate().translationY(160f)
    }
}
