package com.ellenia.direto.model.dao;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.ellenia.direto.model.entity.Store;

import static com.ellenia.direto.model.dao.EmbeddedColumns.getBoolean;
import static com.ellenia.direto.model.dao.EmbeddedColumns.getDouble;
import static com.ellenia.direto.model.dao.EmbeddedColumns.getInt;
import static com.ellenia.direto.model.dao.EmbeddedColumns.getLong;
import static com.ellenia.direto.model.dao.EmbeddedColumns.getString;

/**
 * Room DAO for the store table; the embedded address, settings, member-get-member voucher,
 * loyalty program and brand are read by EmbeddedColumns.
 */
public class StoreDao_Impl implements StoreDao {
    private final RoomDatabase database;

    public StoreDao_Impl(RoomDatabase database) {
        this.database = database;
    }

    /**
     * Null when no store with that id is stored.
     */
    @Override
    public Store findById(long id) {
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM store WHERE id = ?", 1);
        roomQuery.bindLong(1, id);

        Cursor query = this.database.query(roomQuery);

        try {
            if (!query.moveToFirst()) {
                return null;
            }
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
            store.setCustomPages(EmbeddedColumns.getCustomPages(query, "custompages"));
            store.setTimestamp(getLong(query, "timestamp"));
            // The address and settings always have a NOT NULL column set, so they are never null.
            store.setAddress(EmbeddedColumns.readAddress(query, "_address_"));
            store.setSettings(EmbeddedColumns.readStoreSettings(query, "_settings_"));
            store.setMemberGetMember(EmbeddedColumns.readVoucher(query, "_mgm_"));
            store.setLoyaltyProgram(EmbeddedColumns.readLoyaltyProgram(query, "_loyalty_"));
            store.setBrand(EmbeddedColumns.readBrand(query, "_brand_"));

            return store;
        } finally {
            query.close();
            roomQuery.release();
        }
    }
}
