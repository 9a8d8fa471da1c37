/*
 * Persists carts in the cart table and reads them back, either alone or with their items. bindCart
 * is shared by the insert and update statements and lays out 91 columns, and readCart rebuilds a
 * Cart by column name from any SELECT * row. The LiveData reads each register a weak invalidation
 * observer on their first compute and keep their query until finalized, while the blocking reads
 * release theirs in finally. getLiveCartWithItems and getCartWithItems both end in
 * queryCartWithItems, which reads the cart row and then its items inside one transaction.
 */
package com.ellenia.direto.model.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker.Observer;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.ellenia.direto.model.entity.Cart;
import com.ellenia.direto.model.entity.wrapper.CartWithItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static com.ellenia.direto.model.dao.EmbeddedColumns.bindLong;
import static com.ellenia.direto.model.dao.EmbeddedColumns.bindString;
import static com.ellenia.direto.model.dao.EmbeddedColumns.getLong;
import static com.ellenia.direto.model.dao.EmbeddedColumns.getString;

/**
 * Room DAO for the cart table (keyed on the store's id). The embedded address (_address_),
 * vouchers (_voucher_, _mgm_) and loyalty reward (_ul_) are bound and read by EmbeddedColumns; the
 * WithItems reads load the cart's items through ItemRelations inside one transaction.
 */
public class CartDao_Impl implements CartDao {
    /**
     * Shared by every query and both adapters, and passed on to ItemRelations.load for the item
     * reads.
     */
    private final RoomDatabase database;

    /**
     * Built once in the constructor and reused for every call; each adapter prepares its statement
     * from createQuery.
     */
    private final EntityInsertionAdapter insertionAdapter;
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    public CartDao_Impl(RoomDatabase database) {
        this.database = database;

        this.insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // A cart whose id is already stored replaces that row instead of failing.
                return "INSERT OR REPLACE INTO `cart`(`id`,`subtotal_price`,`repeating_order_id`,`notes`,`scheduled_timestamp`,`timestamp`,`_address_uid`,`_address_id`,`_address_street`,`_address_zipcode`,`_address_zip_code`,`_address_number`,`_address_complement`,`_address_city`,`_address_state`,`_address_neighborhood`,`_address_lat`,`_address_lng`,`_address_geo_lat`,`_address_geo_lng`,`_address_is_takeout`,`_address_simple_formatted_address`,`_address_availability_area`,`_address__selected_at_store`,`_address_timestamp`,`_address__user_address_uid`,`_address__user_address_id`,`_address__user_address_users_id`,`_address__user_address_stores_id`,`_address__user_address_addresses_id`,`_address__user_address_description`,`_address__delivery_fee_id`,`_address__delivery_fee_price`,`_address__delivery_fee_price_percent`,`_address__delivery_fee_price_type`,`_address__delivery_fee_min_price`,`_address__delivery_fee_max_price`,`_address__delivery_fee_min_radius`,`_address__delivery_fee_max_radius`,`_address__delivery_fee_min_waiting_time`,`_address__delivery_fee_max_waiting_time`,`_address__delivery_fee_name`,`_address__delivery_fee_polygon`,`_address__delivery_fee_store_id`,`_address__delivery_fee_store_lat`,`_address__delivery_fee_store_lng`,`_address__delivery_fee_formatted_price`,`_address__delivery_fee_type`,`_address__delivery_fee_center_lat`,`_address__delivery_fee_center_lng`,`_address__delivery_fee_radius`,`_address__delivery_fee_dynamic_price_value`,`_address__delivery_fee_dynamic_price_start`,`_address__delivery_fee_dynamic_price_end`,`_voucher_uid`,`_voucher_id`,`_voucher_code`,`_voucher_description`,`_voucher_value`,`_voucher_value_text`,`_voucher_is_fixed`,`_voucher_is_percent`,`_voucher_is_shipping`,`_voucher_is_custom`,`_voucher_type`,`_voucher_min_order`,`_voucher_apply_to`,`_voucher_apply_to_json`,`_voucher_applied`,`_ul_id`,`_ul_description`,`_ul_benefit_type`,`_ul_benefit_value`,`_ul_reward_type`,`_ul_is_applied`,`_ul_is_reward_available`,`_mgm_uid`,`_mgm_id`,`_mgm_code`,`_mgm_description`,`_mgm_value`,`_mgm_value_text`,`_mgm_is_fixed`,`_mgm_is_percent`,`_mgm_is_shipping`,`_mgm_is_custom`,`_mgm_type`,`_mgm_min_order`,`_mgm_apply_to`,`_mgm_apply_to_json`,`_mgm_applied`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
                bindCart(supportSQLiteStatement, (Cart) obj);
            }
        };

        // The row is matched on its id, bound once more after all the columns.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `cart` SET `id` = ?,`subtotal_price` = ?,`repeating_order_id` = ?,`notes` = ?,`scheduled_timestamp` = ?,`timestamp` = ?,`_address_uid` = ?,`_address_id` = ?,`_address_street` = ?,`_address_zipcode` = ?,`_address_zip_code` = ?,`_address_number` = ?,`_address_complement` = ?,`_address_city` = ?,`_address_state` = ?,`_address_neighborhood` = ?,`_address_lat` = ?,`_address_lng` = ?,`_address_geo_lat` = ?,`_address_geo_lng` = ?,`_address_is_takeout` = ?,`_address_simple_formatted_address` = ?,`_address_availability_area` = ?,`_address__selected_at_store` = ?,`_address_timestamp` = ?,`_address__user_address_uid` = ?,`_address__user_address_id` = ?,`_address__user_address_users_id` = ?,`_address__user_address_stores_id` = ?,`_address__user_address_addresses_id` = ?,`_address__user_address_description` = ?,`_address__delivery_fee_id` = ?,`_address__delivery_fee_price` = ?,`_address__delivery_fee_price_percent` = ?,`_address__delivery_fee_price_type` = ?,`_address__delivery_fee_min_price` = ?,`_address__delivery_fee_max_price` = ?,`_address__delivery_fee_min_radius` = ?,`_address__delivery_fee_max_radius` = ?,`_address__delivery_fee_min_waiting_time` = ?,`_address__delivery_fee_max_waiting_time` = ?,`_address__delivery_fee_name` = ?,`_address__delivery_fee_polygon` = ?,`_address__delivery_fee_store_id` = ?,`_address__delivery_fee_store_lat` = ?,`_address__delivery_fee_store_lng` = ?,`_address__delivery_fee_formatted_price` = ?,`_address__delivery_fee_type` = ?,`_address__delivery_fee_center_lat` = ?,`_address__delivery_fee_center_lng` = ?,`_address__delivery_fee_radius` = ?,`_address__delivery_fee_dynamic_price_value` = ?,`_address__delivery_fee_dynamic_price_start` = ?,`_address__delivery_fee_dynamic_price_end` = ?,`_voucher_uid` = ?,`_voucher_id` = ?,`_voucher_code` = ?,`_voucher_description` = ?,`_voucher_value` = ?,`_voucher_value_text` = ?,`_voucher_is_fixed` = ?,`_voucher_is_percent` = ?,`_voucher_is_shipping` = ?,`_voucher_is_custom` = ?,`_voucher_type` = ?,`_voucher_min_order` = ?,`_voucher_apply_to` = ?,`_voucher_apply_to_json` = ?,`_voucher_applied` = ?,`_ul_id` = ?,`_ul_description` = ?,`_ul_benefit_type` = ?,`_ul_benefit_value` = ?,`_ul_reward_type` = ?,`_ul_is_applied` = ?,`_ul_is_reward_available` = ?,`_mgm_uid` = ?,`_mgm_id` = ?,`_mgm_code` = ?,`_mgm_description` = ?,`_mgm_value` = ?,`_mgm_value_text` = ?,`_mgm_is_fixed` = ?,`_mgm_is_percent` = ?,`_mgm_is_shipping` = ?,`_mgm_is_custom` = ?,`_mgm_type` = ?,`_mgm_min_order` = ?,`_mgm_apply_to` = ?,`_mgm_apply_to_json` = ?,`_mgm_applied` = ? WHERE `id` = ?";
            }

            @Override
            public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
                Cart cart = (Cart) obj;

                // bindCart fills placeholders 1 to 91 and returns 92, the WHERE placeholder. That
                // placeholder takes cart.id a second time, so the row with that id is the one
                // changed.
                bindLong(supportSQLiteStatement, bindCart(supportSQLiteStatement, cart), cart.id);
            }
        };
    }

    /**
     * Binds the cart's columns from index 1 in the table's column order and returns the next index.
     */
    private static int bindCart(SupportSQLiteStatement supportSQLiteStatement, Cart cart) {
        // The six plain cart columns come first. subtotal is bound directly with bindDouble, with
        // no null case, and readCart reads it back the same way.
        bindLong(supportSQLiteStatement, 1, cart.id);
        supportSQLiteStatement.bindDouble(2, cart.subtotal);
        bindLong(supportSQLiteStatement, 3, cart.repeatingOrderId);
        bindString(supportSQLiteStatement, 4, cart.notes);
        bindLong(supportSQLiteStatement, 5, cart.scheduledTimestamp);
        bindLong(supportSQLiteStatement, 6, cart.updatedAt);

        // Each embedded bind returns where the next one starts: the address fills 7 to 54, the
        // voucher 55 to 69, the loyalty reward 70 to 76 and the second voucher 77 to 91. This is
        // the order of the column list in both statements.
        int index = EmbeddedColumns.bindAddress(supportSQLiteStatement, 7, cart.address);
        index = EmbeddedColumns.bindVoucher(supportSQLiteStatement, index, cart.voucher);
        index = EmbeddedColumns.bindUserLoyalty(supportSQLiteStatement, index, cart.userLoyalty);
        // memberGetMemberVoucher reuses the 15-column voucher layout, only from index 77; the
        // returned 92 is one past the last column.
        return EmbeddedColumns.bindVoucher(supportSQLiteStatement, index, cart.memberGetMemberVoucher);
    }

    /**
     * Every column is found by name, so the reader does not depend on column positions. An
     * embedded object comes back null when all its prefixed columns are NULL, which is what
     * bindCart writes for a null object.
     */
    private static Cart readCart(Cursor query) {
        Cart cart = new Cart();

        cart.id = getLong(query, "id");
        cart.subtotal = query.getDouble(query.getColumnIndexOrThrow("subtotal_price"));
        cart.repeatingOrderId = getLong(query, "repeating_order_id");
        cart.notes = getString(query, "notes");
        cart.scheduledTimestamp = getLong(query, "scheduled_timestamp");
        cart.updatedAt = getLong(query, "timestamp");
        cart.address = EmbeddedColumns.readAddress(query, "_address_");
        cart.voucher = EmbeddedColumns.readVoucher(query, "_voucher_");
        cart.userLoyalty = EmbeddedColumns.readUserLoyalty(query, "_ul_");
        cart.memberGetMemberVoucher = EmbeddedColumns.readVoucher(query, "_mgm_");
        return cart;
    }

    @Override
    public LiveData<Cart> getLiveCart(long id) {
        // Acquired once for the life of the LiveData and rerun on every recompute, so it is
        // released only in finalize.
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM cart WHERE id = ?", 1);
        roomQuery.bindLong(1, id);

        return new ComputableLiveData<Cart>() {
            private Observer observer;

            @Override
            protected Cart compute() {
                if (observer == null) {
                    // Only the cart table is watched, so a change to an item does not recompute
                    // this LiveData; getLiveCartWithItems watches those tables too.
                    observer = new Observer("cart") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    // The tracker keeps only a weak reference, so the observer field is what holds
                    // the registration while this LiveData is reachable.
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                return queryCart(roomQuery);
            }

            @Override
            protected void finalize() {
                roomQuery.release();
            }
        }.getLiveData();
    }

    /**
     * Recomputed when the cart or any item, property or option changes.
     */
    @Override
    public LiveData<CartWithItems> getLiveCartWithItems(long id) {
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM cart WHERE id = ?", 1);
        roomQuery.bindLong(1, id);

        return new ComputableLiveData<CartWithItems>() {
            private Observer observer;

            @Override
            protected CartWithItems compute() {
                if (observer == null) {
                    // A write to any of the four tables, even one for another cart, reruns the
                    // whole read of the cart and its items.
                    observer = new Observer("cart", "item", "property", "option") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                return queryCartWithItems(roomQuery);
            }

            @Override
            protected void finalize() {
                roomQuery.release();
            }
        }.getLiveData();
    }

    @Override
    public Cart getCartById(long id) {
        // Blocking form of getLiveCart: it runs once on the calling thread and releases the query
        // in finally, even when reading throws.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM cart WHERE id = ?", 1);
        roomQuery.bindLong(1, id);

        try {
            return queryCart(roomQuery);
        } finally {
            roomQuery.release();
        }
    }

    @Override
    public CartWithItems getCartWithItems(long id) {
        // Blocking form of getLiveCartWithItems, using the same transaction; the query is released
        // in finally.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM cart WHERE id = ?", 1);
        roomQuery.bindLong(1, id);

        try {
            return queryCartWithItems(roomQuery);
        } finally {
            roomQuery.release();
        }
    }

    @Override
    public List<Cart> getAll() {
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM cart", 0);
        Cursor query = this.database.query(roomQuery);

        try {
            // getCount sizes the list up front. moveToNext starts before the first row and visits
            // each row once, so an empty table gives an empty list, not null.
            List<Cart> carts = new ArrayList<>(query.getCount());

            while (query.moveToNext()) {
                carts.add(readCart(query));
            }
            return carts;
        } finally {
            // Both the cursor and the query are released here, since neither is used after this
            // call.
            query.close();
            roomQuery.release();
        }
    }

    @Override
    public long insert(Cart cart) {
        this.database.beginTransaction();

        try {
            // Returns the row id of the inserted row; if insertAndReturnId throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back.
            long id = this.insertionAdapter.insertAndReturnId(cart);
            this.database.setTransactionSuccessful();

            return id;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(Cart cart) {
        this.database.beginTransaction();

        try {
            // handle binds the cart and runs the UPDATE. When no row has the cart's id, nothing
            // changes and no error is raised. OR ABORT makes a constraint failure throw, which
            // skips setTransactionSuccessful, so the transaction rolls back.
            this.updateAdapter.handle(cart);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * The first row, or null when there is none.
     */
    private Cart queryCart(RoomSQLiteQuery roomQuery) {
        Cursor query = this.database.query(roomQuery);

        try {
            // Only the first row is read, and an empty result gives null.
            return query.moveToFirst() ? readCart(query) : null;
        } finally {
            query.close();
        }
    }

    /**
     * The cart and its items are read in one transaction, so they come from the same state of the
     * database.
     */
    private CartWithItems queryCartWithItems(RoomSQLiteQuery roomQuery) {
        // The nested finally blocks close the cursor first and then end the transaction;
        // setTransactionSuccessful is reached only after both the cart and its items have been
        // read.
        this.database.beginTransaction();

        try {
            Cursor query = this.database.query(roomQuery);

            try {
                CartWithItems cartWithItems = null;

                // With no cart row the method returns null rather than a CartWithItems, and no
                // item query runs.
                if (query.moveToFirst()) {
                    cartWithItems = new CartWithItems();
                    cartWithItems.cart = readCart(query);
                    // Items are matched on the id read from the row. ItemRelations.load gets the
                    // same database on the same thread, so its queries run inside this
                    // transaction.
                    cartWithItems.items = ItemRelations.load(this.database, "SELECT * FROM item WHERE cart_id = ?", cartWithItems.cart.id);
                }
                // Also reached when no cart was found, so an empty result still ends the
                // transaction normally.
                this.database.setTransactionSuccessful();

                return cartWithItems;
            } finally {
                query.close();
            }
        } finally {
            this.database.endTransaction();
        }
    }
}
