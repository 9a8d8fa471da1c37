/*
 * Stores and reads the one address row kept for each store in the address table. insert writes all
 * 48 columns through EmbeddedColumns.bindAddress in its own transaction, and both reads run the
 * same SELECT on _selected_at_store and turn the first row into an Address through queryAddress.
 * getAddress returns a LiveData that registers a weak table observer on its first compute, reruns
 * the query after each write to the address table and holds its query until finalized, while
 * findById reads once and releases the query at once.
 */
package com.ellenia.direto.model.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker.Observer;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.ellenia.direto.model.entity.Address;

import java.util.Set;

/**
 * Room DAO for the address table. The row and its nested user address and delivery fee are bound
 * and read by EmbeddedColumns, with an empty prefix.
 */
public class AddressDao_Impl implements AddressDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter insertionAdapter;

    public AddressDao_Impl(RoomDatabase database) {
        this.database = database;

        // The unique index on _selected_at_store makes a second address for the same store
        // replace the first.
        this.insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `address`(`uid`,`id`,`street`,`zipcode`,`zip_code`,`number`,`complement`,`city`,`state`,`neighborhood`,`lat`,`lng`,`geo_lat`,`geo_lng`,`is_takeout`,`simple_formatted_address`,`availability_area`,`_selected_at_store`,`timestamp`,`_user_address_uid`,`_user_address_id`,`_user_address_users_id`,`_user_address_stores_id`,`_user_address_addresses_id`,`_user_address_description`,`_delivery_fee_id`,`_delivery_fee_price`,`_delivery_fee_price_percent`,`_delivery_fee_price_type`,`_delivery_fee_min_price`,`_delivery_fee_max_price`,`_delivery_fee_min_radius`,`_delivery_fee_max_radius`,`_delivery_fee_min_waiting_time`,`_delivery_fee_max_waiting_time`,`_delivery_fee_name`,`_delivery_fee_polygon`,`_delivery_fee_store_id`,`_delivery_fee_store_lat`,`_delivery_fee_store_lng`,`_delivery_fee_formatted_price`,`_delivery_fee_type`,`_delivery_fee_center_lat`,`_delivery_fee_center_lng`,`_delivery_fee_radius`,`_delivery_fee_dynamic_price_value`,`_delivery_fee_dynamic_price_start`,`_delivery_fee_dynamic_price_end`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
                // Binding starts at placeholder 1, and bindAddress fills 48 in a row: 19 for the
                // address, 6 for its user address and 23 for its delivery fee, which must line up
                // one for one with the column list above.
                EmbeddedColumns.bindAddress(supportSQLiteStatement, 1, (Address) obj);
            }
        };
    }

    @Override
    public long insert(Address address) {
        this.database.beginTransaction();

        try {
            // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction
            // in the finally block rolls the insert back; on success the new row's SQLite row id
            // is returned.
            long id = this.insertionAdapter.insertAndReturnId(address);
            this.database.setTransactionSuccessful();

            return id;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Recomputed whenever the address table changes while the LiveData is observed.
     */
    @Override
    public LiveData<Address> getAddress(long store) {
        // The query is acquired once and reused by every recompute, so it is released in finalize
        // rather than after the first read.
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM address WHERE _selected_at_store = ?", 1);
        roomQuery.bindLong(1, store);

        return new ComputableLiveData<Address>() {
            private Observer observer;

            @Override
            protected Address compute() {
                // Created on the first compute and kept in this field; the tracker holds it only
                // weakly, so the field is what keeps it registered while the LiveData lives.
                if (observer == null) {
                    observer = new Observer("address") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            // Any write to the address table triggers this, even one for another
                            // store, and the row is read again.
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                return queryAddress(roomQuery);
            }

            @Override
            protected void finalize() {
                roomQuery.release();
            }
        }.getLiveData();
    }

    @Override
    public Address findById(long id) {
        // Same query as getAddress but read once on the calling thread; the finally block releases
        // it even when reading throws.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM address WHERE _selected_at_store = ?", 1);
        roomQuery.bindLong(1, id);

        try {
            return queryAddress(roomQuery);
        } finally {
            roomQuery.release();
        }
    }

    /**
     * The first row, or null when there is none.
     */
    private Address queryAddress(RoomSQLiteQuery roomQuery) {
        Cursor query = this.database.query(roomQuery);

        try {
            // An empty result gives null, and if several rows matched only the first would be
            // read. The empty prefix makes readAddress use the table's own column names.
            return query.moveToFirst() ? EmbeddedColumns.readAddress(query, "") : null;
        } finally {
            query.close();
        }
    }
}
