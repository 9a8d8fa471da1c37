package com.ellenia.direto.repositories

import com.ellenia.direto.base.DeliveryApplication

class InvoiceRepository {
    /**
     * The DAO is resolved from the application database on first access.
     */
    private val invoiceDao by lazy {
        DeliveryApplication.getInstance().database.invoiceDao()
    }
}
