/*
 * Saves one Store at a time as a single row of the store table and reads it back by id. insert
 * binds the 26 plain columns and then passes the embedded groups to EmbeddedColumns in a fixed
 * sequence, with each helper starting at the index the previous one returned. findById reads the
 * same columns by name into a new Store. Both calls run on the caller's thread, and only the write
 * is wrapped in a transaction.
 */
package com.ellenia.direto.model.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.ellenia.direto.model.entity.Store;

import static com.ellenia.direto.model.dao.EmbeddedColumns.bindBoolean;
import static com.ellenia.direto.model.dao.EmbeddedColumns.bindDouble;
import static com.ellenia.direto.model.dao.EmbeddedColumns.bindInt;
import static com.ellenia.direto.model.dao.EmbeddedColumns.bindLong;
import static com.ellenia.direto.model.dao.EmbeddedColumns.bindString;
import static com.ellenia.direto.model.dao.EmbeddedColumns.getBoolean;
import static com.ellenia.direto.model.dao.EmbeddedColumns.getDouble;
import static com.ellenia.direto.model.dao.EmbeddedColumns.getInt;
import static com.ellenia.direto.model.dao.EmbeddedColumns.getLong;
import static com.ellenia.direto.model.dao.EmbeddedColumns.getString;

/**
 * Room DAO for the store table; the embedded address, settings, member-get-member voucher,
 * loyalty program and brand are bound and read by EmbeddedColumns.
 */
public class StoreDao_Impl implements StoreDao {
    /**
     * Used for the insert transaction and for the lookup query.
     */
    private final RoomDatabase database;

    /**
     * Compiles the INSERT OR REPLACE statement once; insert passes it one Store per call.
     */
    private final EntityInsertionAdapter insertionAdapter;

    public StoreDao_Impl(RoomDatabase database) {
        this.database = database;

        // A store loaded again from the server replaces the stored row.
        this.insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // The ? placeholders follow this column list: 26 plain columns, 48 address columns
                // at 27 to 74, 16 settings columns at 75 to 90, 15 member-get-member columns at 91
                // to 105, 6 loyalty columns at 106 to 111 and 10 brand columns at 112 to 121.
                // Unlike in the orders table, the member-get-member voucher comes before the
                // loyalty program here, so the bind sequence below must not be copied from the
                // order adapter.
                return "INSERT OR REPLACE INTO `store`(`id`,`name`,`encoded_name`,`lat`,`lng`,`minimum_order`,`max_waiting_time`,`min_waiting_time`,`cover_photo`,`logo_photo`,`formatted_minimum_order`,`is_open_now`,`delivery_status`,`can_order`,`formatted_contact_telephone`,`online_payment_available`,`offline_payment_available`,`save_card_available`,`takeout_status`,`hide_address`,`takeout_time`,`cheapest_delivery_fee`,`reliable_cheapest_delivery_fee`,`free_delivery_text`,`custompages`,`timestamp`,`_address_uid`,`_address_id`,`_address_street`,`_address_zipcode`,`_address_zip_code`,`_address_number`,`_address_complement`,`_address_city`,`_address_state`,`_address_neighborhood`,`_address_lat`,`_address_lng`,`_address_geo_lat`,`_address_geo_lng`,`_address_is_takeout`,`_address_simple_formatted_address`,`_address_availability_area`,`_address__selected_at_store`,`_address_timestamp`,`_address__user_address_uid`,`_address__user_address_id`,`_address__user_address_users_id`,`_address__user_address_stores_id`,`_address__user_address_addresses_id`,`_address__user_address_description`,`_address__delivery_fee_id`,`_address__delivery_fee_price`,`_address__delivery_fee_price_percent`,`_address__delivery_fee_price_type`,`_address__delivery_fee_min_price`,`_address__delivery_fee_max_price`,`_address__delivery_fee_min_radius`,`_address__delivery_fee_max_radius`,`_address__delivery_fee_min_waiting_time`,`_address__delivery_fee_max_waiting_time`,`_address__delivery_fee_name`,`_address__delivery_fee_polygon`,`_address__delivery_fee_store_id`,`_address__delivery_fee_store_lat`,`_address__delivery_fee_store_lng`,`_address__delivery_fee_formatted_price`,`_address__delivery_fee_type`,`_address__delivery_fee_center_lat`,`_address__delivery_fee_center_lng`,`_address__delivery_fee_radius`,`_address__delivery_fee_dynamic_price_value`,`_address__delivery_fee_dynamic_price_start`,`_address__delivery_fee_dynamic_price_end`,`_settings_uid`,`_settings_currency`,`_settings_primary_color`,`_settings_secondary_color`,`_settings_font_color`,`_settings_background_color`,`_settings_accept_scheduled_orders`,`_settings_show_user_document_invoice`,`_settings_only_scheduled_orders`,`_settings_google_pay_enabled`,`_settings_google_pay_merchant_id`,`_settings_free_delivery_minimum_order`,`_settings_show_underage_notification`,`_settings_discount_for_cash_payment`,`_settings_enable_post_checkout_eta`,`_settings_apply_minimum_order_to_takeout`,`_mgm_uid`,`_mgm_id`,`_mgm_code`,`_mgm_description`,`_mgm_value`,`_mgm_value_text`,`_mgm_is_fixed`,`_mgm_is_percent`,`_mgm_is_shipping`,`_mgm_is_custom`,`_mgm_type`,`_mgm_min_order`,`_mgm_apply_to`,`_mgm_apply_to_json`,`_mgm_applied`,`_loyalty_benefit_type`,`_loyalty_base_count_type`,`_loyalty_benefit_value`,`_loyalty_value_base_count`,`_loyalty_description`,`_loyalty_status`,`_brand_id`,`_brand_name`,`_brand_encoded_name`,`_brand_cover_photo`,`_brand_logo_photo`,`_brand_show_store_chooser_by_location`,`_brand__brand_setting_id`,`_brand__brand_setting_brands_id`,`_brand__brand_setting_primary_color`,`_brand__brand_setting_should_show_address_first`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public final void bind(SupportSQLiteStatement statement, Object obj) {
                // Room hands the entity over as Object; insert only ever passes a Store.
                Store store = (Store) obj;

                // id, lat and lng are bound straight on the statement with no null branch. This
                // matches the NOT NULL columns that findById reads without the helpers.
                statement.bindLong(1, store.getId());
                bindString(statement, 2, store.getName());
                bindString(statement, 3, store.getEncodedName());
                statement.bindDouble(4, store.getLatitude());
                statement.bindDouble(5, store.getLongitude());
                bindDouble(statement, 6, store.getMinimumOrder());
                bindInt(statement, 7, store.getMaxWaitingTime());
                bindInt(statement, 8, store.getMinWaitingTime());
                bindString(statement, 9, store.getCoverPhoto());
                bindString(statement, 10, store.getLogoPhoto());
                bindString(statement, 11, store.getFormattedMinimumOrder());
                bindBoolean(statement, 12, store.isOpenNow());
                bindInt(statement, 13, store.getDeliveryStatus());
                bindInt(statement, 14, store.getCanOrder());
                bindString(statement, 15, store.getFormattedContactTelephone());
                bindBoolean(statement, 16, store.getOnlinePaymentAvailable());
                bindBoolean(statement, 17, store.getOfflinePaymentAvailable());
                bindBoolean(statement, 18, store.getSaveCardAvailable());
                bindInt(statement, 19, store.getTakeoutStatus());
                bindBoolean(statement, 20, store.getHideAddress());
                bindInt(statement, 21, store.getTakeoutTime());
                bindDouble(statement, 22, store.getCheapestDeliveryFee());
                bindBoolean(statement, 23, store.getReliableCheapestDeliveryFee());
                bindString(statement, 24, store.getFreeDeliveryText());
                // The custom pages go into the single custompages column through their own helper,
                // and findById reads them back with the paired getCustomPages.
                EmbeddedColumns.bindCustomPages(statement, 25, store.getCustomPages());
                bindLong(statement, 26, store.getTimestamp());

                // The address starts at 27, and each returned index feeds the next group. The
                // sequence of address, settings, member-get-member, loyalty program and brand must
                // match the column list; the prefixes read in findById must match its column
                // names.
                int index = EmbeddedColumns.bindAddress(statement, 27, store.getAddress());
                index = EmbeddedColumns.bindStoreSettings(statement, index, store.getSettings());
                index = EmbeddedColumns.bindVoucher(statement, index, store.getMemberGetMember());
                index = EmbeddedColumns.bindLoyaltyProgram(statement, index, store.getLoyaltyProgram());
                EmbeddedColumns.bindBrand(statement, index, store.getBrand());
            }
        };
    }

    @Override
    public void insert(Store store) {
        // Even a single store gets its own transaction; if the insert throws,
        // setTransactionSuccessful is skipped and nothing is committed.
        this.database.beginTransaction();

        try {
            this.insertionAdapter.insert(store);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Null when no store with that id is stored.
     */
    @Override
    public Store findById(long id) {
        // The id is bound into a pooled query, which the finally block releases whichever way the
        // method exits.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM store WHERE id = ?", 1);
        roomQuery.bindLong(1, id);

        // Runs on the caller's thread with no transaction and no observer, so the result is a
        // one-time snapshot.
        Cursor query = this.database.query(roomQuery);

        try {
            // moveToFirst is false for an empty result. This early return still passes through the
            // finally block, which closes the cursor and releases the query.
            if (!query.moveToFirst()) {
                return null;
            }
            // A new Store is filled through its setters, with each value read by column name
            // rather than by position.
            Store store = new Store();

            // id, name, encoded_name, lat and lng are NOT NULL columns.
            store.setId(query.getLong(query.getColumnIndexOrThrow("id")));
            store.setName(getString(query, "name"));
            store.setEncodedName(getString(query, "encoded_name"));
            store.setLatitude(query.getDouble(query.getColumnIndexOrThrow("lat")));
            store.setLongitude(query.getDouble(query.getColumnIndexOrThrow("lng")));
            store.setMinimumOrder(getDouble(query, "minimum_order"));
            store.setMaxWaitingTime(getInt(query, "max_waiting_time"));
            store.setMinWaitingTime(getInt(query, "min_waiting_time"));
            store.setCoverPhoto(getString(query, "cover_photo"));
            store.setLogoPhoto(getString(query, "logo_photo"));
            store.setFormattedMinimumOrder(getString(query, "formatted_minimum_order"));
            store.setOpenNow(getBoolean(query, "is_open_now"));
            store.setDeliveryStatus(getInt(query, "delivery_status"));
            store.setCanOrder(getInt(query, "can_order"));
            store.setFormattedContactTelephone(getString(query, "formatted_contact_telephone"));
            store.setOnlinePaymentAvailable(getBoolean(query, "online_payment_available"));
            store.setOfflinePaymentAvailable(getBoolean(query, "offline_payment_available"));
            store.setSaveCardAvailable(getBoolean(query, "save_card_available"));
            store.setTakeoutStatus(getInt(query, "takeout_status"));
            store.setHideAddress(getBoolean(query, "hide_address"));
            store.setTakeoutTime(getInt(query, "takeout_time"));
            store.setCheapestDeliveryFee(getDouble(query, "cheapest_delivery_fee"));
            store.setReliableCheapestDeliveryFee(getBoolean(query, "reliable_cheapest_delivery_fee"));
            store.setFreeDeliveryText(getString(query, "free_delivery_text"));
            // Read back with the helper that pairs with bindCustomPages at position 25.
            store.setCustomPages(EmbeddedColumns.getCustomPages(query, "custompages"));
            store.setTimestamp(getLong(query, "timestamp"));
            // The address and settings always have a NOT NULL column set, so they are never null.
            store.setAddress(EmbeddedColumns.readAddress(query, "_address_"));
            store.setSettings(EmbeddedColumns.readStoreSettings(query, "_settings_"));
            // The member-get-member prefix in this table is _mgm_, not the _member_get_member_
            // used in orders; it must match this table's column names.
            store.setMemberGetMember(EmbeddedColumns.readVoucher(query, "_mgm_"));
            store.setLoyaltyProgram(EmbeddedColumns.readLoyaltyProgram(query, "_loyalty_"));
            // The brand group is the last one in the row, but its columns are found by name, so
            // their position does not matter here.
            store.setBrand(EmbeddedColumns.readBrand(query, "_brand_"));

            return store;
        } finally {
            // The cursor is closed before the query goes back to Room's pool.
            query.close();
            roomQuery.release();
        }
    }
}
