package com.ellenia.direto.model.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.ellenia.direto.model.entity.Invoice;

/**
 * Room access for the invoice data the user entered.
 */
@Dao
public interface InvoiceDao {

    /**
     * Returns null while no invoice is stored.
     */
    @Query("SELECT * FROM invoice LIMIT 1")
    Invoice current();
}
