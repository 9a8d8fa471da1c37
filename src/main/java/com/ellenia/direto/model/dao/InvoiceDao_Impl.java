/*
 * Reads and writes the single invoice row through the RoomDatabase given to the constructor.
 * current maps the first row of the invoice table to an Invoice, or returns null when the table is
 * empty. insert binds an Invoice's three fields into an INSERT OR REPLACE and runs it in its own
 * transaction. The two methods share only the database handle and can be called in any order.
 */
package com.ellenia.direto.model.dao;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.database.Cursor;

import com.ellenia.direto.model.entity.Invoice;

/**
 * Room DAO for the invoice table.
 */
public class InvoiceDao_Impl implements InvoiceDao {
    private final RoomDatabase database;

    public InvoiceDao_Impl(RoomDatabase database) {
        this.database = database;
    }

    @Override
    public Invoice current() {
        // Without ORDER BY, SQLite chooses which row comes back when several exist; the 0 is the
        // number of bind arguments.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM invoice LIMIT 1", 0);

        Cursor query = this.database.query(roomQuery);

        try {
            // Indexes are looked up by name once; a missing column throws IllegalArgumentException
            // before any row is read.
            int columnIndexOrThrow = query.getColumnIndexOrThrow("id");
            int columnIndexOrThrow1 = query.getColumnIndexOrThrow("is_registered_invoice");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("registered_document");

            Invoice invoice;
            if (query.moveToFirst()) {
                invoice = new Invoice();

                // isNull is checked first because getLong on a NULL column would give 0 rather
                // than null.
                invoice.id = (query.isNull(columnIndexOrThrow) ? null : query.getLong(columnIndexOrThrow));
                // The flag is stored as 0 or 1; NULL stays null.
                invoice.isRegisteredInvoice = (query.isNull(columnIndexOrThrow1) ? null : query.getInt(columnIndexOrThrow1) != 0);
                // No isNull check is needed here, since getString already yields null for a NULL
                // column.
                invoice.registeredDocument = (query.getString(columnIndexOrThrow2));
            } else {
                invoice = null;
            }
            return invoice;
        } finally {
            // Both cleanups run in finally, so the cursor is closed and the pooled query released
            // even when a column lookup throws.
            query.close();
            roomQuery.release();
        }
    }

    @Override
    public void insert(Invoice invoice) {
        SupportSQLiteStatement statement = this.database.compileStatement(
                "INSERT OR REPLACE INTO `invoice`(`id`,`is_registered_invoice`,`registered_document`) VALUES (?,?,?)");
        // Values are bound before the transaction opens; a null field binds NULL, and a Boolean
        // binds as 1 or 0, so isRegisteredInvoice false is stored as 0.
        if (invoice.id == null) statement.bindNull(1); else statement.bindLong(1, invoice.id);
        if (invoice.isRegisteredInvoice == null) statement.bindNull(2); else statement.bindLong(2, invoice.isRegisteredInvoice ? 1 : 0);
        if (invoice.registeredDocument == null) statement.bindNull(3); else statement.bindString(3, invoice.registeredDocument);
        // The insert commits only when setTransactionSuccessful is reached; if executeInsert
        // throws, endTransaction rolls it back.
        this.database.beginTransaction();
        try {
            statement.executeInsert();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
