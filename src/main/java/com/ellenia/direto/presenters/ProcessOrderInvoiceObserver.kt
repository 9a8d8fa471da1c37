package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import com.ellenia.direto.model.entity.Invoice

class ProcessOrderInvoiceObserver(private val action : ProcessOrderInvoiceAction) : Observer<Invoice?> {
    override fun onChanged(invoice : Invoice?) {
        // A missing invoice becomes an empty Invoice(0, "") so an order is still sent.
        val realInvoice = if (invoice == null) Invoice(0, "") else invoice;
        // The change is cleared when the store settings do not allow it
        val localInvoice = if(action!!.presenter.getComponent().store?.settings?.changeAllowed == false) Invoice.copyWithChange(realInvoice, 0, "") else realInvoice;
        action!!.presenter.sendOrder(localInvoice);
    }
}
