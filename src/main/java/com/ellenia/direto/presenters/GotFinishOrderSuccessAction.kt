/*
 * After an order submission succeeds, logs the purchase and a checkout event, marks the checkout
 * as done on the fragment, and opens the order screen for the returned order id.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.extensions.firebaseAnalytics
import com.ellenia.direto.extensions.trackEvent
import com.ellenia.direto.fragments.PaymentMethodsFragment
import com.ellenia.direto.model.wrapper.SubmitOrderResponse
import com.ellenia.direto.utils.AppSettings

class GotFinishOrderSuccessAction(private val response : SubmitOrderResponse) : ((PaymentMethodsFragment) -> Unit) {
    override fun invoke(fragment: PaymentMethodsFragment) {
        // Falls back to id 0 when the response lacks data, an order or an order id, so the order
        // screen still opens.
        val id : Long = if(response!!.data != null && response!!.data!!.order != null && response!!.data!!.order!!.id != null) response!!.data!!.order!!.id!! else 0;
        fragment!!.analytics!!.logPurchase(fragment!!.mTotalPrice!!, fragment!!.mVoucherCode);
        fragment!!.mShowingCheckoutDone = true;
        firebaseAnalytics().trackEvent("checkout", "done");
        val context = fragment!!.getContext();
        // When the fragment has no context, the order screen is not opened.
        if (context!=null) fragment!!.startActivity(IntentsFactory.createOrderIntent(context, id, AppSettings.default.store));
    }
}
