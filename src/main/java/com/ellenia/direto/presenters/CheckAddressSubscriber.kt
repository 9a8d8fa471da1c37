package com.ellenia.direto.presenters

import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.entity.DeliveryFee
import com.ellenia.direto.model.wrapper.AddressResponse
import com.ellenia.direto.utils.OnNextSubscriber
import com.ellenia.direto.utils.TextHelper

/**
 * Check address callback
 */
internal class CheckAddressSubscriber(
        private val action: CheckAddressAndGoToPaymentsAction,
        private val address: Address
) : OnNextSubscriber<AddressResponse>() {

    override fun onNext(value: AddressResponse) {
        val presenter = action.presenter

        // The loading dialog is hidden first, whatever the response turns out to be.
        presenter.withFragment(HideLoadingDialogAction)

        var next = false
        val message = TextHelper.firstNonEmpty(value.message)
        val deliveryFee = value.data?.address?.deliveryFee

        val originalFee = address.deliveryFee

        // Only a successful response with a fee can be compared with the current one
        if (value.status == "success" && deliveryFee != null) {
            // Compare the settings of the returned fee with the current one
            if (originalFee != null) {
                // The validation is just to check if they are still the same
                var typesMatch = deliveryFee.type!!.equals(originalFee.type!!, ignoreCase = true)

                // A fixed fee only needs its fixed value to match; other types compare percentage,
                // minimum and maximum.
                if (deliveryFee.type!!.equals("FIXED", ignoreCase = true))
                    typesMatch = typesMatch && (deliveryFee.price == originalFee.price)
                else {
                    // If the maximum isn't set or is zero, assume a large value
                    val maximumFee = { fee: DeliveryFee -> if (fee.maxPrice != null && fee.maxPrice!!.toInt() != 0) fee.maxPrice else Double.MAX_VALUE }

                    // Check for all the variables
                    typesMatch = typesMatch && (deliveryFee.pricePercent == originalFee.pricePercent) && (deliveryFee.minPrice == originalFee.minPrice) && (maximumFee(deliveryFee) == maximumFee(originalFee))
                }

                if (typesMatch)
                    next = true
            }

            // Differing settings still save the new fee, but the dialog only appears if the amount
            // for this subtotal changed, e.g. 5.0 before and 7.5 now.
            if (!next) {
                val subtotal = presenter.getSubtotal()
                // With no saved fee the previous amount is taken as 0.0.
                var previousFee = 0.0

                if (originalFee != null)
                    previousFee = originalFee.calculate(subtotal)

                val currentFee = deliveryFee.calculate(subtotal)

                // Update the address
                val newAddress = address.copy(deliveryFee = deliveryFee)
                presenter.saveAddress(newAddress)

                if (previousFee != currentFee) {
                    presenter.withFragment(ShowDeliveryFeeChangedDialog(presenter, previousFee, currentFee))
                    return
                }
            }
        } else {
            // A server message takes priority over the generic error.
            if (message.isNotEmpty()) {
                presenter.withFragment(ShowAddressMessageAction(message))
                return
            }
            presenter.withFragment(ShowGenericErrorMessage(presenter))
            return
        }

        // If there's no issue with the data, then continue normally
        if (next)
            // Both branches open payment methods; they differ only in which action is sent.
            presenter.withFragment(ConfirmAddressOpenPaymentsAction)
        else
            presenter.withFragment(KeepFeeOpenPaymentsAction)
    }

    override fun onError(e: Throwable) {
        // After a failure the network error and then the fetch error are shown, in that order.
        super.onError(e)

        val presenter = action.presenter
        presenter.withFragment(ShowNetworkErrorMessage(presenter))
        presenter.withFragment(HideLoadingDialogAction)
    }

}
