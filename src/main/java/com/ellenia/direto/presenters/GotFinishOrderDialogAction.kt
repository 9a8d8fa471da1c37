/*
 * Shows an alert titled with the order_not_finished string and carrying the server response
 * message, with one OK button that just dismisses it.
 */
package com.ellenia.direto.presenters

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.text.Html
import com.ellenia.direto.fragments.PaymentMethodsFragment
import com.ellenia.direto.model.wrapper.SubmitOrderResponse
import com.ellenia.toshiroSushi.R

class GotFinishOrderDialogAction(private val response : SubmitOrderResponse) : ((PaymentMethodsFragment) -> Unit) {
    override fun invoke(fragment: PaymentMethodsFragment) {
        // fromHtml renders markup in the server message as styled text instead of showing the raw
        // tags.
        val message = Html.fromHtml(response!!.message);
        AlertDialog.Builder(fragment!!.requireActivity(), R.style.DeliveryAlertDialog).
            setTitle(fragment.getString(R.string.order_not_finished)).
            setMessage(message).
            setPositiveButton(fragment!!.getResources().getString(R.string.ok), DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }).
            show();
    }
}
