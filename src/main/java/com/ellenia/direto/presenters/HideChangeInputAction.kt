/*
 * Runs against the payment methods fragment, and the keyboard step uses whichever view in the
 * activity currently holds focus.
 */
package com.ellenia.direto.presenters

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.ellenia.direto.fragments.PaymentMethodsFragment

/**
 * Action hides the change input container and the soft keyboard.
 */
object HideChangeInputAction : ((PaymentMethodsFragment) -> Unit) {
    override fun invoke(fragment: PaymentMethodsFragment) {
        fragment!!.mChangeContainer!!.setVisibility(View.GONE);
        val view = fragment!!.requireActivity().getCurrentFocus();
        // With no focused view there is no window token to pass to the input manager, so the
        // keyboard step is skipped.
        if (view != null) {
            val service = fragment!!.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            val manager = service as InputMethodManager;
            manager!!.hideSoftInputFromWindow(view!!.getWindowToken(), 0)
        }
    }
}
