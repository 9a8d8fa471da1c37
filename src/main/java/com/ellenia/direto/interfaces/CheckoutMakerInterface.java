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
     * isXML tells the receiver how to treat the message; shouldFinish asks it to close once the
     * message is shown.
     */
    public void showDialogError(Spanned message, boolean isXML, boolean shouldFinish);

    public void showBillingAddressNeededDialog(OnlinePaymentFormData paymentMethods);

    public void showFillAdditionalUserInfoDialog(List<MissingField> missingFields);

    /**
     * Receives the id of the order once it has been created.
     */
    void onShowCheckoutDone(long orderId);
}
