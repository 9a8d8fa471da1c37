/*
 * Reveals and focuses the change input when the total is positive, sets a zero-amount currency
 * hint, scrolls the payment list to its end and attaches ChangeInputWatcher.
 */
package com.ellenia.direto.presenters

import android.view.View
import com.ellenia.direto.fragments.PaymentMethodsFragment
import com.ellenia.direto.fragments.ChangeInputWatcher
import com.ellenia.direto.widgets.DeliveryRecyclerView
import com.ellenia.toshiroSushi.R
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

internal object ShowChangeInputAction : (PaymentMethodsFragment) -> Unit {
	override fun invoke(view: PaymentMethodsFragment) {

		// A null total counts as 0.0, so the input stays hidden.
		if ((view.mTotalPrice ?: 0.0) > 0.0) {

			view.mChangeContainer!!.visibility = View.VISIBLE
			view.mChangeView!!.requestFocus()

			val format = NumberFormat.getCurrencyInstance(Locale.getDefault())
			// The currency code comes from the app's currency string resource and is formatted in
			// the default locale.
			format.currency = Currency.getInstance(view.activity!!.getString(R.string.currency))

			view.mChangeView!!.hint = format.format(0.0)
			// moves the list to its last item
			view.requireView()
				.findViewById<DeliveryRecyclerView>(com.ellenia.direto.R.id.payment_methods)
				.smoothScrollToPosition(view.requireView()
					.findViewById<DeliveryRecyclerView>(com.ellenia.direto.R.id.payment_methods).adapter!!.itemCount - 1
				)

			view.mChangeView!!.addTextChangedListener(ChangeInputWatcher(view))

		}
	}
}
