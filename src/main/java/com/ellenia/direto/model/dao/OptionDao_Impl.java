/*
 * Implements OptionDao with two statement adapters built once in the constructor: one inserts or
 * replaces a full option row, and one deletes by uid. Each of the four methods wraps its adapter
 * call in its own transaction, which commits only when the call returns normally. Bind positions
 * follow the column list of the insert statement, so a new column needs a matching bind step at
 * the same position.
 */
package com.ellenia.direto.model.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.ellenia.direto.model.entity.Option;

import java.util.List;

public class OptionDao_Impl implements OptionDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;
    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    public OptionDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // Twelve placeholders are filled by position in bind. A row that clashes on a
                // primary key or unique constraint replaces the existing one instead of failing.
                return "INSERT OR REPLACE INTO `option`(`uid`,`id`,`name`,`price`,`amount`,`max_choices`,`min_choices`,`description`,`status`,`properties_id`,`order_id`,`view_order`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
                Option option = (Option) obj;
                // Every field gets a bind call even when null, which keeps each later position
                // aligned with its column.
                if (option.uid == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindLong(1, option.uid.longValue());
                }
                if (option.id == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    // Unlike uid, the option id is text and is bound as a string.
                    supportSQLiteStatement.bindString(2, option.id);
                }
                if (option.name == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, option.name);
                }
                if (option.price == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindDouble(4, option.price.doubleValue());
                }
                if (option.amount == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    // amount, maxChoices and minChoices are Integer fields, widened to long for
                    // binding.
                    supportSQLiteStatement.bindLong(5, option.amount.intValue());
                }
                if (option.maxChoices == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindLong(6, option.maxChoices.intValue());
                }
                if (option.minChoices == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindLong(7, option.minChoices.intValue());
                }
                if (option.description == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, option.description);
                }
                if (option.status == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, option.status);
                }
                if (option.propertiesId == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindLong(10, option.propertiesId.longValue());
                }
                if (option.orderId == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindLong(11, option.orderId.longValue());
                }
                if (option.viewOrder == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindLong(12, option.viewOrder.longValue());
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // Only uid identifies the row. An option with a null uid binds NULL and deletes
                // nothing, since uid = NULL matches no row.
                return "DELETE FROM `option` WHERE `uid` = ?";
            }

            @Override
            public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
                Option option = (Option) obj;
                if (option.uid == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindLong(1, option.uid.longValue());
                }
            }
        };
    }

    @Override
    public long insert(Option option) {
        // If insertAndReturnId throws, setTransactionSuccessful is skipped, and endTransaction in
        // the finally block rolls the insert back.
        this.database.beginTransaction();
        try {
            // Returns the row id of the written row.
            long id = this.insertionAdapter.insertAndReturnId(option);
            this.database.setTransactionSuccessful();
            return id;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<Long> insertAll(List<Option> options) {
        this.database.beginTransaction();
        try {
            // One transaction covers the whole list: either all options are stored or, on an
            // exception, none are. Ids are returned in list order.
            List<Long> ids = this.insertionAdapter.insertAndReturnIdsList(options);
            this.database.setTransactionSuccessful();
            return ids;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void delete(Option option) {
        this.database.beginTransaction();
        try {
            // The deleted-row count returned by handle is discarded.
            this.deletionAdapter.handle(option);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll(List<Option> options) {
        this.database.beginTransaction();
        try {
            // Each option is deleted in turn inside one transaction, so a failure partway undoes
            // the earlier deletes.
            this.deletionAdapter.handleMultiple(options);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
