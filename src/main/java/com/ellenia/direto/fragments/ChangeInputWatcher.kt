/*
 * After each edit, copies the fragment's change field into the presenter's payment order; the
 * other two hooks do nothing.
 */
package com.ellenia.direto.fragments

import android.text.Editable
import android.text.TextWatcher

import com.ellenia.direto.presenters.PaymentMethodsPresenter

class ChangeInputWatcher(private val fragment: PaymentMethodsFragment) : TextWatcher {
	
	override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
		
	}
	
	override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
	
	}
	
	override fun afterTextChanged(s: Editable?) {
		val presenter = fragment.presenter as PaymentMethodsPresenter
		// Reads the MoneyInput's rawText rather than s, and throws if the view is unbound.
		presenter.paymentOrder.setRequiredChangeFromText(fragment.mChangeView!!.rawText)
	}
}
