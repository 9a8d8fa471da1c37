package com.ellenia.direto.repositories

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.extensions.executeInBackground
import com.ellenia.direto.extensions.runInBackground
import com.ellenia.direto.model.entity.Invoice
import com.ellenia.direto.model.entity.Store

class InvoiceRepository {
    /**
     * The DAO is resolved from the application database on first access.
     */
    private val invoiceDao by lazy {
        DeliveryApplication.getInstance().database.invoiceDao()
    }

    /** The stored invoice, read once in the background; null while none is stored. */
    fun getInvoice(): LiveData<Invoice?> =
        MutableLiveData<Invoice?>().also { liveData ->
            ({ invoiceDao.current() }).executeInBackground { liveData.value = it }
        }

    /** Keeps the invoice the user entered (one row), off the main thread. */
    fun save(invoice: Invoice) = runInBackground { invoiceDao.insert(invoice) }

    /**
     * The invoice sent with an order: a copy of the stored one, or an empty one when none is
     * stored. At a store whose settings do not show the customer's document on the invoice, the
     * copy carries no document.
     */
    fun build(invoice: Invoice?, store: Store): Invoice {
        val built = invoice?.copy() ?: Invoice()
        if (store.settings.showUserDocumentInvoice != true) {
            built.isRegisteredInvoice = false
            built.registeredDocument = null
        }
        return built
    }
}
