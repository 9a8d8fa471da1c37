/*
 * Resets the loyalty section of the review-order screen by unchecking the loyalty radio, hiding
 * the applied container and blanking the prize text.
 */
package com.ellenia.direto.presenters

import android.view.View
import android.widget.RadioButton
import android.widget.RelativeLayout
import com.ellenia.direto.R
import com.ellenia.direto.fragments.ReviewOrderFragment
import com.ellenia.direto.widgets.DeliveryTextView

internal object LoyaltyClearUpdater : (ReviewOrderFragment) -> Unit {
    override fun invoke(reviewOrderFragment: ReviewOrderFragment) {
        // requireView throws IllegalStateException when the fragment has no view, so this may run
        // only while the fragment's view exists.
        reviewOrderFragment.requireView().findViewById<RadioButton>(R.id.loyalty_radio).isChecked = false
        reviewOrderFragment.requireView().findViewById<RelativeLayout>(R.id.loyalty_applied_container).visibility = View.GONE
        reviewOrderFragment.requireView().findViewById<DeliveryTextView>(R.id.loyalty_prize).text = ""
    }

}
