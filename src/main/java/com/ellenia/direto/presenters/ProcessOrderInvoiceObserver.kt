package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import com.ellenia.direto.model.entity.Invoice

class ProcessOrderInvoiceObserver(private val action : ProcessOrderInvoiceAction) : Observer<Invoice?> {
    override fun onChanged(invoice : Invoice?) {
        // A missing invoice becomes an empty Invoice(0, "") so an order is still sent.
        val realInvoice = if (invoice == null) Invoice(0, null, "") else invoice;
        // The change is cleared when the store settings do not allow it
        val localInvoice = if(action!!.presenter.component.store?.settings?.changeAllowed == false) realInvoice.copy(id = 0, registeredDocument = "") else realInvoice;
        action!!.presenter.sendOrder(localInvoice);
    }
}
