package com.ellenia.direto.interfaces;

import android.text.Spanned;

import com.ellenia.direto.model.wrapper.MissingField;
import com.ellenia.direto.model.wrapper.OnlinePaymentFormData;

import java.util.List;

/**
 * Callbacks a checkout flow uses to report errors, messages, payment forms, missing fields and the
 * created order back to its screen.
 */
public interface CheckoutMakerInterface {
    public void showSnackBar(String message);

    /**
     * The server's message on an order it refused. isPickup tells whether the order is for
     * takeout; offlinePaymentAvailable whether the store takes payment on delivery instead.
     */
    public void showDialogError(Spanned message, boolean isPickup, boolean offlinePaymentAvailable);

    public void showBillingAddressNeededDialog(OnlinePaymentFormData formData);

    public void showFillAdditionalUserInfoDialog(List<MissingField> missingFields);

    /**
     * Receives the id of the order once it has been created.
     */
    void onShowCheckoutDone(long orderId);
}
