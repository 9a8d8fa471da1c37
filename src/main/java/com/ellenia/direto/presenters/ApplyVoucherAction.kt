package com.ellenia.direto.presenters

/**
 * Action used to refresh the data before applying the Voucher
 */
class ApplyVoucherAction(private val presenter: ReviewOrderPresenter, private val voucherCode: String) : () -> Unit {

    override fun invoke() {
        // With no store loaded nothing is refreshed or validated.
        presenter.store?.let { store ->
            presenter.setupAddressObserver(store.id)
            presenter.setupCartObserver(store.id)

            // A missing cart passes the text "null" as the subtotal, since toString is called on a
            // nullable value.
            presenter.onValidateVoucherCode(store.id, voucherCode, presenter.cart?.getSubtotal().toString())
        }
    }

}
