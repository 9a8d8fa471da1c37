package com.ellenia.direto.model.dao;

import com.ellenia.direto.model.entity.Invoice;

/**
 * Room access for the invoice data the user entered.
 */
public interface InvoiceDao {

    /**
     * Reads the first invoice row; returns null while no invoice is stored.
     */
    Invoice current();

    /**
     * Stores the invoice, replacing the row with the same id.
     */
    void insert(Invoice invoice);
}
