/*
 * Locks the payment screen while an order is sent by disabling the list, finish button and change
 * input, then showing an indeterminate, non-cancelable progress dialog.
 */
package com.ellenia.direto.presenters

import android.app.ProgressDialog
import com.ellenia.direto.fragments.PaymentMethodsFragment
import com.ellenia.toshiroSushi.R

object ProcessOrderAction : ((PaymentMethodsFragment) -> Unit) {
    override fun invoke(fragment: PaymentMethodsFragment) {
        fragment!!.mRecyclerView!!.setEnabled(false);
        fragment!!.mFinishButton!!.setEnabled(false);
        fragment!!.mChangeContainer!!.setEnabled(false);
        // No dialog opens for a finishing activity, and a dialog already stored on the fragment
        // prevents a second one.
        if (!fragment!!.requireActivity().isFinishing() && fragment!!.dialog == null) {
            fragment!!.dialog = ProgressDialog.show(fragment!!.requireActivity(), fragment!!.getResources().getString(R.string.loading),
                fragment!!.getResources().getString(R.string.sending_order), true, false);
            fragment!!.dialog!!.show();
        }
    }
}
