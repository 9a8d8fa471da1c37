/*
 * Keeps each embedded object's column layout in one place so the DAOs can chain their binds. Every
 * bind takes the next free placeholder and returns where the following object starts, and the
 * *_COLUMNS counts let a null object skip exactly as many slots as a filled one fills. Reads look
 * up each column by prefix plus name, so they follow names rather than positions, and they check
 * allNull before building anything. The small bindX and getX helpers carry boxed values and SQL
 * NULL in both directions, and CartDao_Impl imports some of them directly.
 */
package com.ellenia.direto.model.dao;

import android.arch.persistence.db.SupportSQLiteProgram;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.database.Cursor;

import com.ellenia.direto.model.entity.Address;
import com.ellenia.direto.model.entity.Brand;
import com.ellenia.direto.model.entity.BrandSetting;
import com.ellenia.direto.model.entity.CustomPagesList;
import com.ellenia.direto.model.entity.DeliveryFee;
import com.ellenia.direto.model.entity.LoyaltyProgram;
import com.ellenia.direto.model.entity.StoreSettings;
import com.ellenia.direto.model.entity.UserAddress;
import com.ellenia.direto.model.entity.UserLoyalty;
import com.ellenia.direto.model.entity.Voucher;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Column binding and reading for the objects embedded in several tables under different prefixes
 * (address as _address_ with its nested _user_address_ and _delivery_fee_, vouchers, loyalty,
 * store settings, brand). A bind writes the object's columns from firstIndex on, in the order of
 * the CREATE TABLE statement, and returns the next index; a null object binds NULL to all of them.
 * A read returns null when all the columns under the prefix are NULL, as Room does for nullable
 * embedded objects. The JSON columns (apply_to_json, custompages) go through Gson.
 */
final class EmbeddedColumns {
    /**
     * Each count must equal the number of columns the matching bind writes for a filled object, or
     * every later placeholder shifts. The address's 48 are its own 19 columns plus the 6 of the
     * user address and the 23 of the delivery fee it nests.
     */
    private static final int ADDRESS_COLUMNS = 48;
    private static final int USER_ADDRESS_COLUMNS = 6;
    private static final int DELIVERY_FEE_COLUMNS = 23;
    /**
     * 15 voucher columns, from uid to applied, with the JSON id list among them.
     */
    private static final int VOUCHER_COLUMNS = 15;
    private static final int LOYALTY_PROGRAM_COLUMNS = 6;
    private static final int USER_LOYALTY_COLUMNS = 7;
    /**
     * 16 settings columns, the last being apply_minimum_order_to_takeout.
     */
    private static final int STORE_SETTINGS_COLUMNS = 16;
    /**
     * 10 brand columns: its own 6, then the 4 of its brand setting.
     */
    private static final int BRAND_COLUMNS = 10;

    /**
     * Gson instances can be shared between threads, so this one serves every bind and read here.
     */
    private static final Gson GSON = new Gson();
    /**
     * The TypeToken keeps the List<Long> element type; parsing into a raw List would make Gson
     * return the numbers as Double.
     */
    private static final Type LONG_LIST = new TypeToken<List<Long>>() {
    }.getType();

    /**
     * Only static helpers; the private constructor keeps the class from being instantiated.
     */
    private EmbeddedColumns() {
    }

    /**
     * The boxed helpers write SQL NULL for null instead of failing on unboxing. bindInt and
     * bindBoolean also store through bindLong, since SQLite has one integer type.
     */
    static void bindLong(SupportSQLiteProgram statement, int index, Long value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindLong(index, value.longValue());
        }
    }

    static void bindInt(SupportSQLiteProgram statement, int index, Integer value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindLong(index, value.intValue());
        }
    }

    static void bindDouble(SupportSQLiteProgram statement, int index, Double value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindDouble(index, value.doubleValue());
        }
    }

    static void bindBoolean(SupportSQLiteProgram statement, int index, Boolean value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            // true is stored as 1 and false as 0; getBoolean turns any non-zero value back into
            // true.
            statement.bindLong(index, value ? 1 : 0);
        }
    }

    static void bindString(SupportSQLiteProgram statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * Returns firstIndex + count, the same next index a filled bind returns. A null address at 7,
     * for example, fills 7 to 54 with NULL and returns 55.
     */
    private static int bindNulls(SupportSQLiteStatement statement, int firstIndex, int count) {
        for (int i = 0; i < count; i++) {
            statement.bindNull(firstIndex + i);
        }
        return firstIndex + count;
    }

    static int bindAddress(SupportSQLiteStatement statement, int firstIndex, Address address) {
        if (address == null) {
            return bindNulls(statement, firstIndex, ADDRESS_COLUMNS);
        }
        // i++ binds at i and then steps on, so i always names the next free placeholder, and it is
        // returned as such.
        int i = firstIndex;
        bindLong(statement, i++, address.uid);
        bindLong(statement, i++, address.id);
        bindString(statement, i++, address.street);
        bindString(statement, i++, address.zipcode);
        bindString(statement, i++, address.zipCode);
        bindString(statement, i++, address.number);
        bindString(statement, i++, address.complement);
        bindString(statement, i++, address.city);
        bindString(statement, i++, address.state);
        bindString(statement, i++, address.neighborhood);
        bindString(statement, i++, address.lat);
        bindString(statement, i++, address.lng);
        bindString(statement, i++, address.geoLat);
        bindString(statement, i++, address.geoLng);
        bindBoolean(statement, i++, address.isTakeout);
        bindString(statement, i++, address.simpleFormattedAddress);
        bindInt(statement, i++, address.availabilityArea);
        // The store is bound with the plain bindLong, with no NULL case, so a filled address
        // always has a value in _selected_at_store.
        statement.bindLong(i++, address.store);
        bindLong(statement, i++, address.updatedAt);
        // The nested objects follow the address's own columns, user address first and then
        // delivery fee, as readAddress expects under the _user_address_ and _delivery_fee_
        // prefixes.
        i = bindUserAddress(statement, i, address.userAddress);
        return bindDeliveryFee(statement, i, address.deliveryFee);
    }

    private static int bindUserAddress(SupportSQLiteStatement statement, int firstIndex, UserAddress userAddress) {
        if (userAddress == null) {
            return bindNulls(statement, firstIndex, USER_ADDRESS_COLUMNS);
        }
        int i = firstIndex;
        bindLong(statement, i++, userAddress.uid);
        bindLong(statement, i++, userAddress.id);
        bindLong(statement, i++, userAddress.usersId);
        bindLong(statement, i++, userAddress.storesId);
        bindLong(statement, i++, userAddress.addressesId);
        bindString(statement, i++, userAddress.description);
        return i;
    }

    /**
     * Prices, coordinates and radius go through bindDouble, the min and max radii and waiting
     * times through bindInt, and polygon and the dynamic price start and end as plain text.
     */
    private static int bindDeliveryFee(SupportSQLiteStatement statement, int firstIndex, DeliveryFee fee) {
        if (fee == null) {
            return bindNulls(statement, firstIndex, DELIVERY_FEE_COLUMNS);
        }
        int i = firstIndex;
        bindLong(statement, i++, fee.id);
        bindDouble(statement, i++, fee.price);
        bindDouble(statement, i++, fee.pricePercent);
        bindString(statement, i++, fee.priceType);
        bindDouble(statement, i++, fee.minPrice);
        bindDouble(statement, i++, fee.maxPrice);
        bindInt(statement, i++, fee.minRadius);
        bindInt(statement, i++, fee.maxRadius);
        bindInt(statement, i++, fee.minWaitingTime);
        bindInt(statement, i++, fee.maxWaitingTime);
        bindString(statement, i++, fee.name);
        bindString(statement, i++, fee.polygon);
        bindLong(statement, i++, fee.storeId);
        bindDouble(statement, i++, fee.storeLat);
        bindDouble(statement, i++, fee.storeLng);
        bindString(statement, i++, fee.formattedPrice);
        bindString(statement, i++, fee.type);
        bindDouble(statement, i++, fee.centerLat);
        bindDouble(statement, i++, fee.centerLng);
        bindDouble(statement, i++, fee.radius);
        bindDouble(statement, i++, fee.dynamicPriceValue);
        bindString(statement, i++, fee.dynamicPriceStart);
        bindString(statement, i++, fee.dynamicPriceEnd);
        return i;
    }

    /**
     * Both vouchers of a cart use this layout, each under its own prefix.
     */
    static int bindVoucher(SupportSQLiteStatement statement, int firstIndex, Voucher voucher) {
        if (voucher == null) {
            return bindNulls(statement, firstIndex, VOUCHER_COLUMNS);
        }
        int i = firstIndex;
        bindLong(statement, i++, voucher.uid);
        bindLong(statement, i++, voucher.id);
        bindString(statement, i++, voucher.code);
        bindString(statement, i++, voucher.description);
        bindDouble(statement, i++, voucher.value);
        bindString(statement, i++, voucher.valueText);
        bindBoolean(statement, i++, voucher.isFixed);
        bindBoolean(statement, i++, voucher.isPercent);
        bindBoolean(statement, i++, voucher.isShipping);
        bindBoolean(statement, i++, voucher.isCustom);
        bindString(statement, i++, voucher.type);
        bindDouble(statement, i++, voucher.minOrder);
        bindString(statement, i++, voucher.applyToString);
        // The id list is written as JSON text, for example [3,7], and a null list as NULL;
        // readVoucher parses it back with LONG_LIST.
        bindString(statement, i++, voucher.applyToJsonList == null ? null : GSON.toJson(voucher.applyToJsonList));
        bindBoolean(statement, i++, voucher.applied);
        return i;
    }

    static int bindLoyaltyProgram(SupportSQLiteStatement statement, int firstIndex, LoyaltyProgram program) {
        if (program == null) {
            return bindNulls(statement, firstIndex, LOYALTY_PROGRAM_COLUMNS);
        }
        int i = firstIndex;
        // The loyalty program has no uid or id column; its first column is benefit_type.
        bindString(statement, i++, program.benefitType);
        bindString(statement, i++, program.baseCountType);
        bindString(statement, i++, program.benefitValue);
        bindDouble(statement, i++, program.valueBaseCount);
        bindString(statement, i++, program.description);
        bindString(statement, i++, program.status);
        return i;
    }

    static int bindStoreSettings(SupportSQLiteStatement statement, int firstIndex, StoreSettings settings) {
        if (settings == null) {
            return bindNulls(statement, firstIndex, STORE_SETTINGS_COLUMNS);
        }
        int i = firstIndex;
        bindLong(statement, i++, settings.uid);
        bindString(statement, i++, settings.currency);
        bindString(statement, i++, settings.primaryColor);
        bindString(statement, i++, settings.secondaryColor);
        bindString(statement, i++, settings.fontColor);
        bindString(statement, i++, settings.backgroundColor);
        bindBoolean(statement, i++, settings.acceptScheduledOrders);
        bindBoolean(statement, i++, settings.showUserDocumentInvoice);
        bindBoolean(statement, i++, settings.onlyScheduledOrders);
        bindBoolean(statement, i++, settings.googlePayEnabled);
        bindString(statement, i++, settings.googlePayMerchantId);
        bindDouble(statement, i++, settings.freeDeliveryMinimum);
        bindBoolean(statement, i++, settings.showUnderageNotification);
        bindDouble(statement, i++, settings.paymentMethodDiscount);
        bindBoolean(statement, i++, settings.enablePostCheckoutEta);
        // Written as 1 or 0 with no NULL case, so only bindNulls leaves this column NULL;
        // readStoreSettings reads it back the same way.
        statement.bindLong(i++, settings.applyMinimumOrderToTakeout ? 1 : 0);
        return i;
    }

    static int bindBrand(SupportSQLiteStatement statement, int firstIndex, Brand brand) {
        if (brand == null) {
            return bindNulls(statement, firstIndex, BRAND_COLUMNS);
        }
        int i = firstIndex;
        bindLong(statement, i++, brand.id);
        bindString(statement, i++, brand.name);
        bindString(statement, i++, brand.encodedName);
        bindString(statement, i++, brand.coverPhoto);
        bindString(statement, i++, brand.logoPhoto);
        bindBoolean(statement, i++, brand.showStoreChooserByLocation);
        // A brand without settings gets NULL in the 4 setting columns. bindNulls returns the same
        // index the filled path would, so the brand still takes 10 columns.
        BrandSetting setting = brand.settings;
        if (setting == null) {
            return bindNulls(statement, i, 4);
        }
        bindLong(statement, i++, setting.id);
        bindLong(statement, i++, setting.brandsId);
        bindString(statement, i++, setting.primaryColor);
        bindBoolean(statement, i++, setting.shouldShowAddressFirst);
        return i;
    }

    static void bindCustomPages(SupportSQLiteStatement statement, int index, CustomPagesList pages) {
        // Custom pages take one JSON column instead of one per field, so there is no index to hand
        // on, and the caller passes the exact placeholder.
        bindString(statement, index, pages == null ? null : GSON.toJson(pages));
    }

    static int bindUserLoyalty(SupportSQLiteStatement statement, int firstIndex, UserLoyalty loyalty) {
        if (loyalty == null) {
            return bindNulls(statement, firstIndex, USER_LOYALTY_COLUMNS);
        }
        int i = firstIndex;
        // UserLoyalty is read through its getters here; readUserLoyalty rebuilds it through its
        // constructor from the same 7 columns.
        bindLong(statement, i++, loyalty.getLoyaltyId());
        bindString(statement, i++, loyalty.getDescription());
        bindString(statement, i++, loyalty.getBenefitType());
        bindString(statement, i++, loyalty.getBenefitValue());
        bindString(statement, i++, loyalty.getRewardType());
        bindBoolean(statement, i++, loyalty.isApplied());
        bindBoolean(statement, i++, loyalty.isRewardAvailable());
        return i;
    }

    static Long getLong(Cursor cursor, String column) {
        // isNull is checked first because Cursor.getLong returns a primitive and cannot give null;
        // an unknown column name throws from getColumnIndexOrThrow.
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    /**
     * Same isNull-first pattern as getLong, for Integer columns; getDouble below does the same for
     * Double.
     */
    static Integer getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }

    static Double getDouble(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : cursor.getDouble(index);
    }

    static Boolean getBoolean(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        // Any non-zero integer reads as true, matching the 1 that bindBoolean writes.
        return cursor.isNull(index) ? null : cursor.getInt(index) != 0;
    }

    static String getString(Cursor cursor, String column) {
        // The null checks in getCustomPages and readVoucher rely on this returning null for a NULL
        // column.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    static CustomPagesList getCustomPages(Cursor cursor, String column) {
        String json = getString(cursor, column);
        // A NULL column gives null without calling Gson.
        return json == null ? null : GSON.fromJson(json, CustomPagesList.class);
    }

    /**
     * True when every column whose name starts with the prefix (nested objects included) is NULL.
     */
    private static boolean allNull(Cursor cursor, String prefix) {
        // Names are scanned rather than listed, so nested objects count too. The prefix _address_
        // also matches the _address__user_address_ and _address__delivery_fee_ columns, and the
        // empty prefix matches every column of the row.
        String[] names = cursor.getColumnNames();
        for (int i = 0; i < names.length; i++) {
            // One non-NULL column is enough for a non-null object, even if all the others are
            // NULL.
            if (names[i].startsWith(prefix) && !cursor.isNull(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The prefix is "" for a row of the address table itself.
     */
    static Address readAddress(Cursor cursor, String prefix) {
        // Because bindAddress always writes _selected_at_store, an address written as an object
        // never reads back as null here; only a block written by bindNulls does.
        if (allNull(cursor, prefix)) {
            return null;
        }
        Address address = new Address();
        address.uid = getLong(cursor, prefix + "uid");
        address.id = getLong(cursor, prefix + "id");
        address.street = getString(cursor, prefix + "street");
        address.zipcode = getString(cursor, prefix + "zipcode");
        address.zipCode = getString(cursor, prefix + "zip_code");
        address.number = getString(cursor, prefix + "number");
        address.complement = getString(cursor, prefix + "complement");
        address.city = getString(cursor, prefix + "city");
        address.state = getString(cursor, prefix + "state");
        address.neighborhood = getString(cursor, prefix + "neighborhood");
        address.lat = getString(cursor, prefix + "lat");
        address.lng = getString(cursor, prefix + "lng");
        address.geoLat = getString(cursor, prefix + "geo_lat");
        address.geoLng = getString(cursor, prefix + "geo_lng");
        address.isTakeout = getBoolean(cursor, prefix + "is_takeout");
        address.simpleFormattedAddress = getString(cursor, prefix + "simple_formatted_address");
        address.availabilityArea = getInt(cursor, prefix + "availability_area");
        // Read with no null case, matching the plain bindLong in bindAddress; a block of NULLs has
        // already returned above.
        address.store = cursor.getLong(cursor.getColumnIndexOrThrow(prefix + "_selected_at_store"));
        address.updatedAt = getLong(cursor, prefix + "timestamp");
        // Nested prefixes are built by appending. In the cart table, _address_ plus _user_address_
        // gives _address__user_address_, while in the address table the prefix is empty and the
        // names start at _user_address_.
        address.userAddress = readUserAddress(cursor, prefix + "_user_address_");
        address.deliveryFee = readDeliveryFee(cursor, prefix + "_delivery_fee_");
        return address;
    }

    private static UserAddress readUserAddress(Cursor cursor, String prefix) {
        if (allNull(cursor, prefix)) {
            return null;
        }
        UserAddress userAddress = new UserAddress();
        userAddress.uid = getLong(cursor, prefix + "uid");
        userAddress.id = getLong(cursor, prefix + "id");
        userAddress.usersId = getLong(cursor, prefix + "users_id");
        userAddress.storesId = getLong(cursor, prefix + "stores_id");
        userAddress.addressesId = getLong(cursor, prefix + "addresses_id");
        userAddress.description = getString(cursor, prefix + "description");
        return userAddress;
    }

    private static DeliveryFee readDeliveryFee(Cursor cursor, String prefix) {
        // This check runs on the fee's own prefix, so an address bound with no delivery fee reads
        // back non-null but with a null fee, and likewise for the user address above.
        if (allNull(cursor, prefix)) {
            return null;
        }
        DeliveryFee fee = new DeliveryFee();
        fee.id = getLong(cursor, prefix + "id");
        fee.price = getDouble(cursor, prefix + "price");
        fee.pricePercent = getDouble(cursor, prefix + "price_percent");
        fee.priceType = getString(cursor, prefix + "price_type");
        fee.minPrice = getDouble(cursor, prefix + "min_price");
        fee.maxPrice = getDouble(cursor, prefix + "max_price");
        fee.minRadius = getInt(cursor, prefix + "min_radius");
        fee.maxRadius = getInt(cursor, prefix + "max_radius");
        fee.minWaitingTime = getInt(cursor, prefix + "min_waiting_time");
        fee.maxWaitingTime = getInt(cursor, prefix + "max_waiting_time");
        fee.name = getString(cursor, prefix + "name");
        fee.polygon = getString(cursor, prefix + "polygon");
        fee.storeId = getLong(cursor, prefix + "store_id");
        fee.storeLat = getDouble(cursor, prefix + "store_lat");
        fee.storeLng = getDouble(cursor, prefix + "store_lng");
        fee.formattedPrice = getString(cursor, prefix + "formatted_price");
        fee.type = getString(cursor, prefix + "type");
        fee.centerLat = getDouble(cursor, prefix + "center_lat");
        fee.centerLng = getDouble(cursor, prefix + "center_lng");
        fee.radius = getDouble(cursor, prefix + "radius");
        fee.dynamicPriceValue = getDouble(cursor, prefix + "dynamic_price_value");
        fee.dynamicPriceStart = getString(cursor, prefix + "dynamic_price_start");
        fee.dynamicPriceEnd = getString(cursor, prefix + "dynamic_price_end");
        return fee;
    }

    static Voucher readVoucher(Cursor cursor, String prefix) {
        if (allNull(cursor, prefix)) {
            return null;
        }
        String applyToJson = getString(cursor, prefix + "apply_to_json");
        Voucher voucher = new Voucher();
        voucher.uid = getLong(cursor, prefix + "uid");
        voucher.id = getLong(cursor, prefix + "id");
        voucher.code = getString(cursor, prefix + "code");
        voucher.description = getString(cursor, prefix + "description");
        voucher.value = getDouble(cursor, prefix + "value");
        voucher.valueText = getString(cursor, prefix + "value_text");
        voucher.isFixed = getBoolean(cursor, prefix + "is_fixed");
        voucher.isPercent = getBoolean(cursor, prefix + "is_percent");
        voucher.isShipping = getBoolean(cursor, prefix + "is_shipping");
        voucher.isCustom = getBoolean(cursor, prefix + "is_custom");
        voucher.type = getString(cursor, prefix + "type");
        voucher.minOrder = getDouble(cursor, prefix + "min_order");
        voucher.applyToString = getString(cursor, prefix + "apply_to");
        // A NULL column stays a null list rather than an empty one, and the TypeToken makes each
        // element a Long.
        voucher.applyToJsonList = applyToJson == null ? null : GSON.<List<Long>>fromJson(applyToJson, LONG_LIST);
        voucher.applied = getBoolean(cursor, prefix + "applied");
        return voucher;
    }

    static LoyaltyProgram readLoyaltyProgram(Cursor cursor, String prefix) {
        // As with every read here, the result is null only when all its columns are NULL, so a
        // program whose six values were all null reads back the same as a null program.
        if (allNull(cursor, prefix)) {
            return null;
        }
        LoyaltyProgram program = new LoyaltyProgram();
        program.benefitType = getString(cursor, prefix + "benefit_type");
        program.baseCountType = getString(cursor, prefix + "base_count_type");
        program.benefitValue = getString(cursor, prefix + "benefit_value");
        program.valueBaseCount = getDouble(cursor, prefix + "value_base_count");
        program.description = getString(cursor, prefix + "description");
        program.status = getString(cursor, prefix + "status");
        return program;
    }

    static UserLoyalty readUserLoyalty(Cursor cursor, String prefix) {
        if (allNull(cursor, prefix)) {
            return null;
        }
        // Unlike the other reads, UserLoyalty is built in one constructor call, with the values in
        // the order bindUserLoyalty writes its columns.
        return new UserLoyalty(
                getLong(cursor, prefix + "id"),
                getString(cursor, prefix + "description"),
                getString(cursor, prefix + "benefit_type"),
                getString(cursor, prefix + "benefit_value"),
                getString(cursor, prefix + "reward_type"),
                getBoolean(cursor, prefix + "is_applied"),
                getBoolean(cursor, prefix + "is_reward_available"));
    }

    static StoreSettings readStoreSettings(Cursor cursor, String prefix) {
        if (allNull(cursor, prefix)) {
            return null;
        }
        StoreSettings settings = new StoreSettings();
        settings.uid = getLong(cursor, prefix + "uid");
        settings.currency = getString(cursor, prefix + "currency");
        settings.primaryColor = getString(cursor, prefix + "primary_color");
        settings.secondaryColor = getString(cursor, prefix + "secondary_color");
        settings.fontColor = getString(cursor, prefix + "font_color");
        settings.backgroundColor = getString(cursor, prefix + "background_color");
        settings.acceptScheduledOrders = getBoolean(cursor, prefix + "accept_scheduled_orders");
        settings.showUserDocumentInvoice = getBoolean(cursor, prefix + "show_user_document_invoice");
        settings.onlyScheduledOrders = getBoolean(cursor, prefix + "only_scheduled_orders");
        settings.googlePayEnabled = getBoolean(cursor, prefix + "google_pay_enabled");
        settings.googlePayMerchantId = getString(cursor, prefix + "google_pay_merchant_id");
        // Column and field names differ here (free_delivery_minimum_order and freeDeliveryMinimum,
        // discount_for_cash_payment and paymentMethodDiscount), so both this name and the bind's
        // position must change with the table.
        settings.freeDeliveryMinimum = getDouble(cursor, prefix + "free_delivery_minimum_order");
        settings.showUnderageNotification = getBoolean(cursor, prefix + "show_underage_notification");
        settings.paymentMethodDiscount = getDouble(cursor, prefix + "discount_for_cash_payment");
        settings.enablePostCheckoutEta = getBoolean(cursor, prefix + "enable_post_checkout_eta");
        // Read with no null case, matching the plain 1 or 0 that bindStoreSettings writes; a block
        // of NULLs has already returned above.
        settings.applyMinimumOrderToTakeout = cursor.getInt(cursor.getColumnIndexOrThrow(prefix + "apply_minimum_order_to_takeout")) != 0;
        return settings;
    }

    static Brand readBrand(Cursor cursor, String prefix) {
        if (allNull(cursor, prefix)) {
            return null;
        }
        Brand brand = new Brand();
        brand.id = getLong(cursor, prefix + "id");
        brand.name = getString(cursor, prefix + "name");
        brand.encodedName = getString(cursor, prefix + "encoded_name");
        brand.coverPhoto = getString(cursor, prefix + "cover_photo");
        brand.logoPhoto = getString(cursor, prefix + "logo_photo");
        brand.showStoreChooserByLocation = getBoolean(cursor, prefix + "show_store_chooser_by_location");
        // The brand's allNull check above covers the _brand_setting_ columns too, since their
        // names start with the brand's prefix, so a brand with only setting values still reads as
        // non-null.
        brand.settings = readBrandSetting(cursor, prefix + "_brand_setting_");
        return brand;
    }

    private static BrandSetting readBrandSetting(Cursor cursor, String prefix) {
        // A brand bound without settings has NULL in all four of these columns and so reads back
        // with null settings.
        if (allNull(cursor, prefix)) {
            return null;
        }
        BrandSetting setting = new BrandSetting();
        setting.id = getLong(cursor, prefix + "id");
        setting.brandsId = getLong(cursor, prefix + "brands_id");
        setting.primaryColor = getString(cursor, prefix + "primary_color");
        setting.shouldShowAddressFirst = getBoolean(cursor, prefix + "should_show_address_first");
        return setting;
    }
}
