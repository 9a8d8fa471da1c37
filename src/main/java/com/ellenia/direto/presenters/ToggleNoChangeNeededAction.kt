/*
 * Enables or disables the change input according to the no-change flag; focus is requested only
 * when the input becomes enabled.
 */
package com.ellenia.direto.presenters

import android.widget.RelativeLayout
import com.ellenia.direto.fragments.PaymentMethodsFragment

internal class ToggleNoChangeNeededAction(private val noChangeNeeded: Boolean
) : (PaymentMethodsFragment) -> Unit {

	override fun invoke(view: PaymentMethodsFragment) {

		if (noChangeNeeded) {
			view.mChangeView!!.isEnabled = false

			// Setting the same RelativeLayout params back makes the checkbox request a new layout.
			val params = view.mNoChangeCheckBox!!.layoutParams as RelativeLayout.LayoutParams
			view.mNoChangeCheckBox!!.layoutParams = params

		} else {

			view.mChangeView!!.isEnabled = true

			val params = view.mNoChangeCheckBox!!.layoutParams as RelativeLayout.LayoutParams
			view.mNoChangeCheckBox!!.layoutParams = params

			view.mChangeView!!.requestFocus()
		}
	}
}
