/*
 * Implements PropertyDao with two statement adapters built once in the constructor: one inserts or
 * replaces a full property row, and one deletes by uid. Each public method runs its adapter call
 * in a transaction of its own, which commits only if the call returns without throwing and rolls
 * back otherwise. Bind positions must follow the column list of the insert statement exactly.
 */
package com.ellenia.direto.model.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.ellenia.direto.model.entity.Property;

import java.util.List;

public class PropertyDao_Impl implements PropertyDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter insertionAdapter;
    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    public PropertyDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // Eleven placeholders are filled by position in bind. Here view_order comes before
                // order_id, the reverse of the option table, so the bind order must follow this
                // statement's own list.
                return "INSERT OR REPLACE INTO `property`(`uid`,`id`,`name`,`price_calculation_type`,`description`,`choice_type`,`combo_max_choices`,`combo_min_choices`,`items_id`,`view_order`,`order_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
                Property property = (Property) obj;
                // Nulls are bound explicitly so that every later field keeps the position of its
                // column.
                if (property.uid == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindLong(1, property.uid.longValue());
                }
                if (property.id == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    // The property id is text and is bound as a string, while uid, itemsId,
                    // viewOrder and orderId are bound as longs.
                    supportSQLiteStatement.bindString(2, property.id);
                }
                if (property.name == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, property.name);
                }
                if (property.priceCalculationType == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, property.priceCalculationType);
                }
                if (property.description == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, property.description);
                }
                if (property.choiceType == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, property.choiceType);
                }
                if (property.comboMaxChoices == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    // The combo max and min choice counts are bound with bindString, so they are
                    // stored as text rather than numbers.
                    supportSQLiteStatement.bindString(7, property.comboMaxChoices);
                }
                if (property.comboMinChoices == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, property.comboMinChoices);
                }
                if (property.itemsId == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindLong(9, property.itemsId.longValue());
                }
                if (property.viewOrder == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindLong(10, property.viewOrder.longValue());
                }
                if (property.orderId == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindLong(11, property.orderId.longValue());
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // Only uid identifies the row. A property with a null uid binds NULL and deletes
                // nothing, since uid = NULL matches no row.
                return "DELETE FROM `property` WHERE `uid` = ?";
            }

            @Override
            public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
                Property property = (Property) obj;
                if (property.uid == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindLong(1, property.uid.longValue());
                }
            }
        };
    }

    @Override
    public long insert(Property property) {
        // If insertAndReturnId throws, setTransactionSuccessful is skipped, and endTransaction in
        // the finally block rolls the insert back.
        this.database.beginTransaction();
        try {
            // Returns the row id of the written row.
            long id = this.insertionAdapter.insertAndReturnId(property);
            this.database.setTransactionSuccessful();
            return id;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<Long> insertAll(List<Property> properties) {
        this.database.beginTransaction();
        try {
            // One transaction covers the whole list, so either every property is stored or none
            // is. Ids come back in list order.
            List<Long> ids = this.insertionAdapter.insertAndReturnIdsList(properties);
            this.database.setTransactionSuccessful();
            return ids;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void delete(Property property) {
        this.database.beginTransaction();
        try {
            // The count of deleted rows returned by handle is discarded.
            this.deletionAdapter.handle(property);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll(List<Property> properties) {
        this.database.beginTransaction();
        try {
            // Each property is deleted in turn inside one transaction, so a failure partway undoes
            // the earlier deletes.
            this.deletionAdapter.handleMultiple(properties);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
