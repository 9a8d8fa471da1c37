/*
 * Observes the invoice from the presenter's invoice repository, with the presenter as lifecycle
 * owner, and passes each value to ProcessOrderInvoiceObserver.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.model.entity.Invoice
import com.ellenia.direto.utils.CachedLiveData

class ProcessOrderInvoiceAction(val presenter : PaymentMethodsPresenter) : (() -> Unit) {
    override fun invoke() {
        val liveData = CachedLiveData<Invoice?>(presenter.invoiceRepository.getInvoice());
        liveData.observe(presenter, ProcessOrderInvoiceObserver(this));
    }
}
