/*
 * Implements ItemDao on a RoomDatabase with hand-bound SQL. Two statement adapters are built once
 * in the constructor and reused for every write, and findByCartId maps cursor rows back into Item
 * objects field by field. Each write runs in its own transaction, which commits only if the
 * adapter call returns without throwing. The column order of the insert statement, the bind
 * positions and the column names read in findByCartId must stay in step with the Item fields.
 * Adding a column means changing all three.
 */
package com.ellenia.direto.model.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.ellenia.direto.model.entity.Item;

import java.util.ArrayList;
import java.util.List;

public class ItemDao_Impl implements ItemDao {
    /**
     * Passed to both adapters, which prepare their statements on it, and queried directly by
     * findByCartId.
     */
    private final RoomDatabase database;

    private final EntityInsertionAdapter insertionAdapter;
    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    public ItemDao_Impl(RoomDatabase database) {
        this.database = database;

        this.insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE means a row that clashes with an existing one on a primary key
                // or unique constraint replaces it, instead of the insert failing. The 24
                // placeholders map by position to the 24 listed columns.
                return "INSERT OR REPLACE INTO `item`(`uid`,`id`,`category_id`,`name`,`numeric_price`,`formatted_price`,`type`,`featured_item_type`,`tag`,`title`,`encoded_name`,`description`,`stores_id`,`status`,`original_status`,`cover_photo`,`total`,`formatted_total`,`amount`,`comments`,`formatted_promotional_old_price`,`cart_id`,`order_id`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
                // The adapter hands the entity over as Object, so anything other than an Item
                // throws ClassCastException here.
                Item item = (Item) obj;

                // Each field is bound at its 1-based position in the column list. A null field is
                // bound as SQL NULL rather than skipped, so later positions never shift.
                if (item.uid == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindLong(1, item.uid.longValue());
                }
                if (item.id == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindLong(2, item.id.longValue());
                }
                if (item.categoryId == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindLong(3, item.categoryId.longValue());
                }
                if (item.name == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, item.name);
                }
                if (item.numericPrice == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindDouble(5, item.numericPrice.doubleValue());
                }
                if (item.formattedPrice == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, item.formattedPrice);
                }
                if (item.type == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, item.type);
                }
                if (item.featuredItemType == null) {
                    supportSQLiteStatement.bindNull(8);
                } else {
                    supportSQLiteStatement.bindString(8, item.featuredItemType);
                }
                if (item.tag == null) {
                    supportSQLiteStatement.bindNull(9);
                } else {
                    supportSQLiteStatement.bindString(9, item.tag);
                }
                if (item.title == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, item.title);
                }
                if (item.encodedName == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, item.encodedName);
                }
                if (item.description == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindString(12, item.description);
                }
                if (item.storesId == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    // storesId is an Integer, read as an int and widened to long for binding. The
                    // amount field is handled the same way further down.
                    supportSQLiteStatement.bindLong(13, item.storesId.intValue());
                }
                if (item.status == null) {
                    supportSQLiteStatement.bindNull(14);
                } else {
                    supportSQLiteStatement.bindString(14, item.status);
                }
                if (item.originalStatus == null) {
                    supportSQLiteStatement.bindNull(15);
                } else {
                    supportSQLiteStatement.bindString(15, item.originalStatus);
                }
                if (item.coverPhoto == null) {
                    supportSQLiteStatement.bindNull(16);
                } else {
                    supportSQLiteStatement.bindString(16, item.coverPhoto);
                }
                if (item.total == null) {
                    supportSQLiteStatement.bindNull(17);
                } else {
                    supportSQLiteStatement.bindDouble(17, item.total.doubleValue());
                }
                if (item.formattedTotal == null) {
                    supportSQLiteStatement.bindNull(18);
                } else {
                    supportSQLiteStatement.bindString(18, item.formattedTotal);
                }
                if (item.amount == null) {
                    supportSQLiteStatement.bindNull(19);
                } else {
                    supportSQLiteStatement.bindLong(19, item.amount.intValue());
                }
                if (item.comments == null) {
                    supportSQLiteStatement.bindNull(20);
                } else {
                    supportSQLiteStatement.bindString(20, item.comments);
                }
                if (item.formattedPromotionalOldPrice == null) {
                    supportSQLiteStatement.bindNull(21);
                } else {
                    supportSQLiteStatement.bindString(21, item.formattedPromotionalOldPrice);
                }
                if (item.cartId == null) {
                    supportSQLiteStatement.bindNull(22);
                } else {
                    supportSQLiteStatement.bindLong(22, item.cartId.longValue());
                }
                if (item.orderId == null) {
                    supportSQLiteStatement.bindNull(23);
                } else {
                    supportSQLiteStatement.bindLong(23, item.orderId.longValue());
                }
                if (item.timestamp == null) {
                    supportSQLiteStatement.bindNull(24);
                } else {
                    supportSQLiteStatement.bindLong(24, item.timestamp.longValue());
                }
            }
        };

        this.deletionAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // Rows are matched only by uid; the Item's other fields play no part in the
                // delete.
                return "DELETE FROM `item` WHERE `uid` = ?";
            }

            @Override
            public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
                Item item = (Item) obj;

                // A null uid binds NULL, and uid = NULL matches no row in SQL, so such an item
                // deletes nothing.
                if (item.uid == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindLong(1, item.uid.longValue());
                }
            }
        };
    }

    @Override
    public long insert(Item item) {
        // If insertAndReturnId throws, setTransactionSuccessful is skipped, and endTransaction
        // then rolls the insert back.
        this.database.beginTransaction();

        try {
            // Returns the SQLite row id of the written row.
            long id = this.insertionAdapter.insertAndReturnId(item);
            this.database.setTransactionSuccessful();

            return id;
        } finally {
            // Runs on both success and failure, so the transaction is never left open.
            this.database.endTransaction();
        }
    }

    @Override
    public List<Long> insertAll(List<Item> items) {
        // All items go in one transaction, so if any insert throws, none of them is kept.
        this.database.beginTransaction();

        try {
            // Ids come back in the same order as the input list; an empty list gives an empty
            // result.
            List<Long> ids = this.insertionAdapter.insertAndReturnIdsList(items);
            this.database.setTransactionSuccessful();

            return ids;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void delete(Item item) {
        this.database.beginTransaction();

        try {
            // handle returns the number of deleted rows, but it is dropped here, so callers cannot
            // tell whether a row matched.
            this.deletionAdapter.handle(item);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll(List<Item> items) {
        this.database.beginTransaction();

        try {
            // One DELETE runs per item inside the same transaction, so a failure partway also
            // undoes the earlier deletes.
            this.deletionAdapter.handleMultiple(items);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<Item> findByCartId(long cartId) {
        // Acquires a pooled query with one argument slot. It must not be used after release in the
        // finally block.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM item WHERE cart_id = ?", 1);
        roomQuery.bindLong(1, cartId);

        // Runs outside any transaction, unlike the write methods.
        Cursor query = this.database.query(roomQuery);

        try {
            // Column positions are looked up once before the loop. A missing column throws
            // IllegalArgumentException before any row is read.
            int columnIndexOrThrow = query.getColumnIndexOrThrow("uid");
            int columnIndexOrThrow1 = query.getColumnIndexOrThrow("id");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("category_id");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("name");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("numeric_price");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("formatted_price");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("type");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("featured_item_type");
            int columnIndexOrThrow8 = query.getColumnIndexOrThrow("tag");
            int columnIndexOrThrow9 = query.getColumnIndexOrThrow("title");
            int columnIndexOrThrow10 = query.getColumnIndexOrThrow("encoded_name");
            int columnIndexOrThrow11 = query.getColumnIndexOrThrow("description");
            int columnIndexOrThrow12 = query.getColumnIndexOrThrow("stores_id");
            int columnIndexOrThrow13 = query.getColumnIndexOrThrow("status");
            int columnIndexOrThrow14 = query.getColumnIndexOrThrow("original_status");
            int columnIndexOrThrow15 = query.getColumnIndexOrThrow("cover_photo");
            int columnIndexOrThrow16 = query.getColumnIndexOrThrow("total");
            int columnIndexOrThrow17 = query.getColumnIndexOrThrow("formatted_total");
            int columnIndexOrThrow18 = query.getColumnIndexOrThrow("amount");
            int columnIndexOrThrow19 = query.getColumnIndexOrThrow("comments");
            int columnIndexOrThrow20 = query.getColumnIndexOrThrow("formatted_promotional_old_price");
            int columnIndexOrThrow21 = query.getColumnIndexOrThrow("cart_id");
            int columnIndexOrThrow22 = query.getColumnIndexOrThrow("order_id");
            int columnIndexOrThrow23 = query.getColumnIndexOrThrow("timestamp");

            // Sized from the row count so the list does not regrow. No matching rows gives an
            // empty list, never null.
            ArrayList arrayList = new ArrayList(query.getCount());

            while (query.moveToNext()) {
                Item item = new Item();

                // Numeric columns are checked with isNull first, because getLong and getDouble
                // return primitives and cannot report NULL. Text columns need no check, since
                // getString returns null for NULL.
                item.uid = (!query.isNull(columnIndexOrThrow) ? Long.valueOf(query.getLong(columnIndexOrThrow)) : null);
                item.id = (!query.isNull(columnIndexOrThrow1) ? Long.valueOf(query.getLong(columnIndexOrThrow1)) : null);
                item.categoryId = (!query.isNull(columnIndexOrThrow2) ? Long.valueOf(query.getLong(columnIndexOrThrow2)) : null);

                item.name = (query.getString(columnIndexOrThrow3));
                item.numericPrice = (!query.isNull(columnIndexOrThrow4) ? Double.valueOf(query.getDouble(columnIndexOrThrow4)) : null);
                item.formattedPrice = (query.getString(columnIndexOrThrow5));
                item.type = (query.getString(columnIndexOrThrow6));
                item.featuredItemType = (query.getString(columnIndexOrThrow7));
                item.tag = (query.getString(columnIndexOrThrow8));
                item.title = (query.getString(columnIndexOrThrow9));
                item.encodedName = (query.getString(columnIndexOrThrow10));
                item.description = (query.getString(columnIndexOrThrow11));
                // stores_id is read with getInt to match the Integer field; amount is read the
                // same way.
                item.storesId = (!query.isNull(columnIndexOrThrow12) ? Integer.valueOf(query.getInt(columnIndexOrThrow12)) : null);
                item.status = (query.getString(columnIndexOrThrow13));
                item.originalStatus = (query.getString(columnIndexOrThrow14));
                item.coverPhoto = (query.getString(columnIndexOrThrow15));
                item.total = (query.isNull(columnIndexOrThrow16) ? null : Double.valueOf(query.getDouble(columnIndexOrThrow16)));
                item.formattedTotal = (query.getString(columnIndexOrThrow17));
                item.amount = (query.isNull(columnIndexOrThrow18) ? null : query.getInt(columnIndexOrThrow18));
                item.comments = (query.getString(columnIndexOrThrow19));
                item.formattedPromotionalOldPrice = (query.getString(columnIndexOrThrow20));
                item.cartId = (query.isNull(columnIndexOrThrow21) ? null : query.getLong(columnIndexOrThrow21));
                item.orderId = (query.isNull(columnIndexOrThrow22) ? null : query.getLong(columnIndexOrThrow22));
                item.timestamp = (query.isNull(columnIndexOrThrow23) ? null : query.getLong(columnIndexOrThrow23));

                arrayList.add(item);
            }
            return arrayList;
        } finally {
            // The cursor is closed before the query is released, on both the normal and the
            // exception path.
            query.close();
            roomQuery.release();
        }
    }
}
