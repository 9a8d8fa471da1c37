/*
 * Maps Order objects to and from rows of the orders table and builds OrderWithItems results. The
 * constructor creates two Room adapters that do the writes, and each write call runs in its own
 * transaction. Every read turns rows back into Order objects through readOrder, which finds
 * columns by name. The three LiveData reads register an invalidation observer on their first
 * compute and then re-run the same pooled query whenever an observed table changes. They release
 * that query only when the LiveData object is finalized. The item-bearing reads share
 * queryOrdersWithItems, which attaches each order's item list inside one transaction.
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

import com.ellenia.direto.model.entity.Item;
import com.ellenia.direto.model.entity.Order;
import com.ellenia.direto.model.entity.wrapper.ItemWithProperties;
import com.ellenia.direto.model.relations.OrderWithItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static com.ellenia.direto.model.dao.EmbeddedColumns.bindBoolean;
import static com.ellenia.direto.model.dao.EmbeddedColumns.bindDouble;
import static com.ellenia.direto.model.dao.EmbeddedColumns.bindLong;
import static com.ellenia.direto.model.dao.EmbeddedColumns.bindString;
import static com.ellenia.direto.model.dao.EmbeddedColumns.getBoolean;
import static com.ellenia.direto.model.dao.EmbeddedColumns.getDouble;
import static com.ellenia.direto.model.dao.EmbeddedColumns.getLong;
import static com.ellenia.direto.model.dao.EmbeddedColumns.getString;

/**
 * Room DAO for the orders table. The embedded address (_address_), loyalty program
 * (_loyaltyprogram_) and vouchers (_member_get_member_, _voucher_) are bound and read by
 * EmbeddedColumns. The WithItems reads fill order.items with the item rows of the order
 * (item.order_id), each carrying its properties and their options, inside one transaction.
 */
public class OrderDao_Impl implements OrderDao {
    /**
     * Shared by all methods here; it runs the transactions, the queries and the invalidation
     * tracking used by the LiveData reads.
     */
    private final RoomDatabase database;

    /**
     * Built once in the constructor; it compiles the INSERT OR REPLACE statement and calls bind
     * for each Order passed to insert.
     */
    private final EntityInsertionAdapter insertionAdapter;
    /**
     * Used only by deleteAll; it binds just the id of each order, so the order's other fields play
     * no part in which row is removed.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    public OrderDao_Impl(RoomDatabase database) {
        this.database = database;

        // An order saved again (every sync from the server) replaces the stored row.
        this.insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // The positions of the ? placeholders follow this column list. The 18 plain
                // columns come first, then the 48 address columns at 19 to 66, the 6 loyalty
                // program columns at 67 to 72, the 15 member-get-member columns at 73 to 87 and
                // the 15 voucher columns at 88 to 102. Adding or moving a column means changing
                // both this list and the bind sequence below.
                return "INSERT OR REPLACE INTO `orders`(`id`,`status`,`stores_id`,`status_reason`,`created`,`approved_time`,`subtotal`,`delivery_fee`,`delivery_fee_string`,`discount`,`discount_string`,`total`,`registered_document`,`notes`,`scheduled_date`,`order_number`,`payment`,`can_be_repeated`,`_address_uid`,`_address_id`,`_address_street`,`_address_zipcode`,`_address_zip_code`,`_address_number`,`_address_complement`,`_address_city`,`_address_state`,`_address_neighborhood`,`_address_lat`,`_address_lng`,`_address_geo_lat`,`_address_geo_lng`,`_address_is_takeout`,`_address_simple_formatted_address`,`_address_availability_area`,`_address__selected_at_store`,`_address_timestamp`,`_address__user_address_uid`,`_address__user_address_id`,`_address__user_address_users_id`,`_address__user_address_stores_id`,`_address__user_address_addresses_id`,`_address__user_address_description`,`_address__delivery_fee_id`,`_address__delivery_fee_price`,`_address__delivery_fee_price_percent`,`_address__delivery_fee_price_type`,`_address__delivery_fee_min_price`,`_address__delivery_fee_max_price`,`_address__delivery_fee_min_radius`,`_address__delivery_fee_max_radius`,`_address__delivery_fee_min_waiting_time`,`_address__delivery_fee_max_waiting_time`,`_address__delivery_fee_name`,`_address__delivery_fee_polygon`,`_address__delivery_fee_store_id`,`_address__delivery_fee_store_lat`,`_address__delivery_fee_store_lng`,`_address__delivery_fee_formatted_price`,`_address__delivery_fee_type`,`_address__delivery_fee_center_lat`,`_address__delivery_fee_center_lng`,`_address__delivery_fee_radius`,`_address__delivery_fee_dynamic_price_value`,`_address__delivery_fee_dynamic_price_start`,`_address__delivery_fee_dynamic_price_end`,`_loyaltyprogram_benefit_type`,`_loyaltyprogram_base_count_type`,`_loyaltyprogram_benefit_value`,`_loyaltyprogram_value_base_count`,`_loyaltyprogram_description`,`_loyaltyprogram_status`,`_member_get_member_uid`,`_member_get_member_id`,`_member_get_member_code`,`_member_get_member_description`,`_member_get_member_value`,`_member_get_member_value_text`,`_member_get_member_is_fixed`,`_member_get_member_is_percent`,`_member_get_member_is_shipping`,`_member_get_member_is_custom`,`_member_get_member_type`,`_member_get_member_min_order`,`_member_get_member_apply_to`,`_member_get_member_apply_to_json`,`_member_get_member_applied`,`_voucher_uid`,`_voucher_id`,`_voucher_code`,`_voucher_description`,`_voucher_value`,`_voucher_value_text`,`_voucher_is_fixed`,`_voucher_is_percent`,`_voucher_is_shipping`,`_voucher_is_custom`,`_voucher_type`,`_voucher_min_order`,`_voucher_apply_to`,`_voucher_apply_to_json`,`_voucher_applied`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
                // Room hands the entities over as Object, so this cast relies on insert feeding
                // this adapter only Order values.
                Order order = (Order) obj;

                bindLong(supportSQLiteStatement, 1, order.id);
                bindString(supportSQLiteStatement, 2, order.status);
                bindLong(supportSQLiteStatement, 3, order.storeId);
                bindString(supportSQLiteStatement, 4, order.statusReason);
                bindString(supportSQLiteStatement, 5, order.createdAt);
                bindString(supportSQLiteStatement, 6, order.approvedTime);
                bindDouble(supportSQLiteStatement, 7, order.subtotal);
                bindDouble(supportSQLiteStatement, 8, order.deliveryFee);
                bindString(supportSQLiteStatement, 9, order.deliveryFeeString);
                bindDouble(supportSQLiteStatement, 10, order.discount);
                bindString(supportSQLiteStatement, 11, order.discountString);
                bindDouble(supportSQLiteStatement, 12, order.total);
                bindString(supportSQLiteStatement, 13, order.registeredDocument);
                bindString(supportSQLiteStatement, 14, order.notes);
                bindString(supportSQLiteStatement, 15, order.scheduledAt);
                bindLong(supportSQLiteStatement, 16, order.orderNumber);
                bindString(supportSQLiteStatement, 17, order.payment);
                bindBoolean(supportSQLiteStatement, 18, order.canBeRepeated);

                // Each embedded helper gets its first index, and its return value is used as the
                // start of the next group. The groups must therefore be bound in the same sequence
                // as they appear in the column list. The two voucher groups reuse one helper with
                // different fields.
                int index = EmbeddedColumns.bindAddress(supportSQLiteStatement, 19, order.address);
                index = EmbeddedColumns.bindLoyaltyProgram(supportSQLiteStatement, index, order.loyaltyProgram);
                index = EmbeddedColumns.bindVoucher(supportSQLiteStatement, index, order.memberGetMember);
                EmbeddedColumns.bindVoucher(supportSQLiteStatement, index, order.voucher);
            }
        };

        this.deletionAdapter = new EntityDeletionOrUpdateAdapter(database) {
            @Override
            public String createQuery() {
                // Matches on the primary key alone; an order whose id is not stored leaves the
                // table unchanged.
                return "DELETE FROM `orders` WHERE `id` = ?";
            }

            @Override
            public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
                bindLong(supportSQLiteStatement, 1, ((Order) obj).id);
            }
        };
    }

    /**
     * Reads the row the cursor currently points at; the caller moves the cursor and closes it.
     * Columns are found by name, so this works for any SELECT * on orders whatever the column
     * order. The items field is not set here; only queryOrdersWithItems fills it.
     */
    private static Order readOrder(Cursor query) {
        Order order = new Order();

        order.id = getLong(query, "id");
        order.status = getString(query, "status");
        order.storeId = getLong(query, "stores_id");
        order.statusReason = getString(query, "status_reason");
        order.createdAt = getString(query, "created");
        order.approvedTime = getString(query, "approved_time");
        order.subtotal = getDouble(query, "subtotal");
        order.deliveryFee = getDouble(query, "delivery_fee");
        order.deliveryFeeString = getString(query, "delivery_fee_string");
        order.discount = getDouble(query, "discount");
        order.discountString = getString(query, "discount_string");
        order.total = getDouble(query, "total");
        order.registeredDocument = getString(query, "registered_document");
        order.notes = getString(query, "notes");
        order.scheduledAt = getString(query, "scheduled_date");
        order.orderNumber = getLong(query, "order_number");
        order.payment = getString(query, "payment");
        order.canBeRepeated = getBoolean(query, "can_be_repeated");
        // These prefixes must match the column names in the insert list, or the embedded objects
        // are read from the wrong columns.
        order.address = EmbeddedColumns.readAddress(query, "_address_");
        order.loyaltyProgram = EmbeddedColumns.readLoyaltyProgram(query, "_loyaltyprogram_");
        order.memberGetMember = EmbeddedColumns.readVoucher(query, "_member_get_member_");
        order.voucher = EmbeddedColumns.readVoucher(query, "_voucher_");
        return order;
    }

    /**
     * The ids come back in the order of the orders given.
     */
    @Override
    public List<Long> insert(Order... orders) {
        // All orders go in one transaction. If any insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back the inserts already made, so either every order is
        // stored or none is.
        this.database.beginTransaction();

        try {
            List<Long> ids = this.insertionAdapter.insertAndReturnIdsList(orders);
            this.database.setTransactionSuccessful();

            return ids;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Deletes the order rows only; their items, properties and options are left to the callers.
     */
    @Override
    public void deleteAll(List<Order> orders) {
        this.database.beginTransaction();

        try {
            // Runs the DELETE once per order in the list; an empty list runs no statement but
            // still opens and ends a transaction.
            this.deletionAdapter.handleMultiple(orders);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<Order> getAll() {
        // Reads outside a transaction and with no filter; an empty table gives an empty list, not
        // null.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM orders", 0);
        Cursor query = this.database.query(roomQuery);

        try {
            // The cursor count only presizes the list; rows are still added one by one.
            List<Order> orders = new ArrayList<>(query.getCount());

            while (query.moveToNext()) {
                orders.add(readOrder(query));
            }
            return orders;
        } finally {
            query.close();
            // The query object comes from Room's pool, so it is handed back right after use, once
            // the cursor is closed.
            roomQuery.release();
        }
    }

    /**
     * Recomputed when the order or any item, property or option changes.
     */
    @Override
    public LiveData<OrderWithItems> findWithItemsById(long orderId) {
        // The query is acquired and bound here, outside compute, because every recompute re-runs
        // the same bound statement; that is why its release waits for finalize.
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM orders WHERE id = ?", 1);
        roomQuery.bindLong(1, orderId);

        return new ComputableLiveData<OrderWithItems>() {
            // The tracker holds observers weakly, so this field keeps the observer alive as long
            // as the LiveData is. Without it the observer could be collected and updates would
            // stop.
            private Observer observer;

            @Override
            protected OrderWithItems compute() {
                if (observer == null) {
                    observer = new Observer("orders", "item", "property", "option") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    // Added only on the first compute; later computes find the field set and skip
                    // this, so one observer is registered per LiveData.
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                List<OrderWithItems> orders = queryOrdersWithItems(roomQuery);

                // An id with no row gives a null value rather than an exception; since id is the
                // key, the list has at most one entry.
                return orders.isEmpty() ? null : orders.get(0);
            }

            @Override
            protected void finalize() {
                // Runs only when the garbage collector finalizes this object, so the pooled query
                // stays held for the whole lifetime of the LiveData.
                roomQuery.release();
            }
        }.getLiveData();
    }

    @Override
    public OrderWithItems findWithItemsSync(long orderId) {
        // Same query and result as findWithItemsById, but read once on the calling thread with no
        // observer, and the query released straight away.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM orders WHERE id = ?", 1);
        roomQuery.bindLong(1, orderId);

        try {
            List<OrderWithItems> orders = queryOrdersWithItems(roomQuery);

            return orders.isEmpty() ? null : orders.get(0);
        } finally {
            roomQuery.release();
        }
    }

    /**
     * The orders with the given id (at most one, id being the key), each with its items.
     */
    @Override
    public LiveData<List<OrderWithItems>> findItemsByOrder(long id) {
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM orders WHERE id = ?", 1);
        roomQuery.bindLong(1, id);

        return new ComputableLiveData<List<OrderWithItems>>() {
            private Observer observer;

            @Override
            protected List<OrderWithItems> compute() {
                if (observer == null) {
                    observer = new Observer("orders", "item", "property", "option") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                // Unlike findWithItemsById, an unknown id gives an empty list rather than null.
                return queryOrdersWithItems(roomQuery);
            }

            @Override
            protected void finalize() {
                roomQuery.release();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<Order> findLiveById(long orderId) {
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM orders WHERE id = ?", 1);
        roomQuery.bindLong(1, orderId);

        return new ComputableLiveData<Order>() {
            private Observer observer;

            @Override
            protected Order compute() {
                if (observer == null) {
                    // Only the orders table is watched because readOrder never reads items, so
                    // changes to items, properties or options do not trigger a recompute here.
                    observer = new Observer("orders") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(observer);
                }
                Cursor query = database.query(roomQuery);

                try {
                    // Only the first row is read; an unknown id gives null.
                    return query.moveToFirst() ? readOrder(query) : null;
                } finally {
                    query.close();
                }
            }

            @Override
            protected void finalize() {
                roomQuery.release();
            }
        }.getLiveData();
    }

    /**
     * The orders and their items are read in one transaction, so they come from the same state of
     * the database. Each item gets its properties, each property its options.
     */
    private List<OrderWithItems> queryOrdersWithItems(RoomSQLiteQuery roomQuery) {
        // Begun before the orders cursor is opened, so that cursor and every item query below fall
        // inside the same transaction.
        this.database.beginTransaction();

        try {
            Cursor query = this.database.query(roomQuery);

            try {
                List<OrderWithItems> result = new ArrayList<>(query.getCount());

                // ItemRelations.load is called once per order row, so reading k orders means k
                // calls inside this one transaction.
                while (query.moveToNext()) {
                    Order order = readOrder(query);
                    // The id read from the current order row is bound to the item query, so items
                    // are matched on item.order_id.
                    List<ItemWithProperties> itemsWithProperties = ItemRelations.load(this.database, "SELECT * FROM item WHERE order_id = ?", order.id);
                    List<Item> items = new ArrayList<>(itemsWithProperties.size());

                    // Only the item of each wrapper is kept on the order; the list is presized to
                    // the number of wrappers.
                    for (ItemWithProperties itemWithProperties : itemsWithProperties) {
                        items.add(itemWithProperties.item);
                    }
                    order.items = items;

                    OrderWithItems orderWithItems = new OrderWithItems();
                    orderWithItems.order = order;
                    result.add(orderWithItems);
                }
                // Marked successful only after every row was read; if readOrder or an item query
                // throws, endTransaction ends the transaction without this mark.
                this.database.setTransactionSuccessful();

                return result;
            } finally {
                // The cursor is closed in this inner finally, before the outer finally ends the
                // transaction.
                query.close();
            }
        } finally {
            this.database.endTransaction();
        }
    }
}
