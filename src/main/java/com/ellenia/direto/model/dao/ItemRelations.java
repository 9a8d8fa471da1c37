/*
 * Builds a three-level tree of cart or order items. load runs the caller's item query, then
 * fetches each item's property rows and each property's option rows, wrapping them in
 * PropertyWithOptions and ItemWithProperties. It issues one property query per item and one option
 * query per property, so 3 items with 2 properties each cost 1 + 3 + 6 = 10 queries. Each helper
 * acquires a pooled RoomSQLiteQuery and releases it with its cursor in a finally block, and the
 * database handle is the only state passed between steps.
 */
package com.ellenia.direto.model.dao;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.ellenia.direto.model.entity.Item;
import com.ellenia.direto.model.entity.Option;
import com.ellenia.direto.model.entity.Property;
import com.ellenia.direto.model.entity.wrapper.ItemWithProperties;
import com.ellenia.direto.model.entity.wrapper.PropertyWithOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The item relation shared by the cart and order DAOs: the item rows of a cart or an order, each
 * with its properties (property.items_id = item.uid) and their options (option.properties_id =
 * property.uid). Callers run it inside their read transaction.
 */
final class ItemRelations {

    /**
     * The private constructor leaves the class with static methods only.
     */
    private ItemRelations() {
    }

    /**
     * itemQuery selects from item with one bind arg, the cart's or the order's id.
     */
    static List<ItemWithProperties> load(RoomDatabase database, String itemQuery, long parentId) {
        // Items keep the row order of the caller's query, and result holds one wrapper per item;
        // an empty item list returns an empty result with no further queries.
        List<Item> items = queryItems(database, itemQuery, parentId);
        List<ItemWithProperties> result = new ArrayList<>(items.size());

        for (Item item : items) {
            // Properties are fetched separately for each item, so the number of queries grows with
            // the number of items.
            List<Property> properties = queryProperties(database, item.uid);
            List<PropertyWithOptions> propertiesWithOptions = new ArrayList<>(properties.size());

            for (Property property : properties) {
                // Each property gets its options through the wrapper, because queryProperties
                // builds every Property with a null options argument.
                propertiesWithOptions.add(new PropertyWithOptions(property, queryOptions(database, property.uid)));
            }
            ItemWithProperties itemWithProperties = new ItemWithProperties(item, propertiesWithOptions);
            // The item carries its properties too, so its totalPrice counts their prices.
            item.properties = itemWithProperties.flatProperties();
            result.add(itemWithProperties);
        }
        return result;
    }

    /**
     * Maps every row of itemQuery to an Item. The query must return all 24 columns named below, or
     * getColumnIndexOrThrow throws before any row is read.
     */
    private static List<Item> queryItems(RoomDatabase database, String itemQuery, long parentId) {
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire(itemQuery, 1);
        // The bind index is 1-based and matches the single placeholder declared in acquire.
        roomQuery.bindLong(1, parentId);

        Cursor query = database.query(roomQuery);

        try {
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

            // getCount only presizes the list; moveToNext starts before the first row, so the loop
            // visits each row exactly once, and zero rows give an empty list.
            List<Item> items = new ArrayList<>(query.getCount());

            while (query.moveToNext()) {
                Item item = new Item();

                // Numeric columns go through isNull because the primitive getters cannot return
                // null; text columns pass straight through getString.
                item.uid = (query.isNull(columnIndexOrThrow) ? null : query.getLong(columnIndexOrThrow));
                item.id = (query.isNull(columnIndexOrThrow1) ? null : query.getLong(columnIndexOrThrow1));
                item.categoryId = (query.isNull(columnIndexOrThrow2) ? null : query.getLong(columnIndexOrThrow2));
                item.name = (query.getString(columnIndexOrThrow3));
                // numericPrice and total are read as doubles, while formattedPrice and
                // formattedTotal come from their own text columns and are not derived from these
                // numbers here.
                item.numericPrice = (query.isNull(columnIndexOrThrow4) ? null : query.getDouble(columnIndexOrThrow4));
                item.formattedPrice = (query.getString(columnIndexOrThrow5));
                item.type = (query.getString(columnIndexOrThrow6));
                item.featuredItemType = (query.getString(columnIndexOrThrow7));
                item.tag = (query.getString(columnIndexOrThrow8));
                item.title = (query.getString(columnIndexOrThrow9));
                item.encodedName = (query.getString(columnIndexOrThrow10));
                item.description = (query.getString(columnIndexOrThrow11));
                // storesId and amount are read with getInt, and the other whole-number columns
                // with getLong.
                item.storesId = (query.isNull(columnIndexOrThrow12) ? null : query.getInt(columnIndexOrThrow12));
                item.status = (query.getString(columnIndexOrThrow13));
                item.originalStatus = (query.getString(columnIndexOrThrow14));
                item.coverPhoto = (query.getString(columnIndexOrThrow15));
                item.total = (query.isNull(columnIndexOrThrow16) ? null : query.getDouble(columnIndexOrThrow16));
                item.formattedTotal = (query.getString(columnIndexOrThrow17));
                item.amount = (query.isNull(columnIndexOrThrow18) ? null : query.getInt(columnIndexOrThrow18));
                item.comments = (query.getString(columnIndexOrThrow19));
                item.formattedPromotionalOldPrice = (query.getString(columnIndexOrThrow20));
                // Both cartId and orderId are mapped, so the same reader serves the cart query and
                // the order query.
                item.cartId = (query.isNull(columnIndexOrThrow21) ? null : query.getLong(columnIndexOrThrow21));
                item.orderId = (query.isNull(columnIndexOrThrow22) ? null : query.getLong(columnIndexOrThrow22));
                item.timestamp = (query.isNull(columnIndexOrThrow23) ? null : query.getLong(columnIndexOrThrow23));

                items.add(item);
            }
            return items;
        } finally {
            // Closing and releasing in finally keeps the pooled query from leaking when a lookup
            // throws.
            query.close();
            roomQuery.release();
        }
    }

    /**
     * A null uid binds NULL, which matches no row.
     */
    private static List<Property> queryProperties(RoomDatabase database, Long itemUid) {
        // There is no ORDER BY, so properties come back in SQLite's row order; view_order is only
        // copied into each Property.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM property WHERE items_id = ?", 1);
        EmbeddedColumns.bindLong(roomQuery, 1, itemUid);

        Cursor query = database.query(roomQuery);

        try {
            // Eleven columns are mapped, and id, price_calculation_type, choice_type and both
            // combo choice limits are read as text.
            int columnIndexOrThrow = query.getColumnIndexOrThrow("uid");
            int columnIndexOrThrow1 = query.getColumnIndexOrThrow("id");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("name");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("price_calculation_type");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("description");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("choice_type");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("combo_max_choices");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("combo_min_choices");
            int columnIndexOrThrow8 = query.getColumnIndexOrThrow("items_id");
            int columnIndexOrThrow9 = query.getColumnIndexOrThrow("view_order");
            int columnIndexOrThrow10 = query.getColumnIndexOrThrow("order_id");

            // An item with no property rows gets an empty list, so its wrapper holds no
            // properties.
            List<Property> properties = new ArrayList<>(query.getCount());

            // The Property constructor takes positional arguments, most of them Strings, so
            // reordering them would still compile but put values into the wrong fields.
            while (query.moveToNext()) {
                // Property has no public no-argument constructor; the options are filled in by
                // the wrapper.
                properties.add(new Property(
                        query.isNull(columnIndexOrThrow) ? null : query.getLong(columnIndexOrThrow),
                        query.getString(columnIndexOrThrow1),
                        query.getString(columnIndexOrThrow2),
                        query.getString(columnIndexOrThrow3),
                        query.getString(columnIndexOrThrow4),
                        query.getString(columnIndexOrThrow5),
                        query.getString(columnIndexOrThrow6),
                        query.getString(columnIndexOrThrow7),
                        query.isNull(columnIndexOrThrow8) ? null : query.getLong(columnIndexOrThrow8),
                        query.isNull(columnIndexOrThrow9) ? null : query.getLong(columnIndexOrThrow9),
                        query.isNull(columnIndexOrThrow10) ? null : query.getLong(columnIndexOrThrow10),
                        null));
            }
            // The list keeps the cursor's row order, which load then passes on to the wrapper.
            return properties;
        } finally {
            query.close();
            // Release follows close in finally, as in the other readers, even when the constructor
            // call throws.
            roomQuery.release();
        }
    }

    /**
     * Reads every option row of one property; a null propertyUid binds NULL, matches no row and
     * yields an empty list, and rows keep SQLite's order because no ORDER BY is given.
     */
    private static List<Option> queryOptions(RoomDatabase database, Long propertyUid) {
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM option WHERE properties_id = ?", 1);
        // The shared binder handles the Long uid, so a missing property uid needs no special case
        // here.
        EmbeddedColumns.bindLong(roomQuery, 1, propertyUid);

        Cursor query = database.query(roomQuery);

        try {
            int columnIndexOrThrow = query.getColumnIndexOrThrow("uid");
            int columnIndexOrThrow1 = query.getColumnIndexOrThrow("id");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("name");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("price");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("amount");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("max_choices");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("min_choices");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("description");
            int columnIndexOrThrow8 = query.getColumnIndexOrThrow("status");
            int columnIndexOrThrow9 = query.getColumnIndexOrThrow("properties_id");
            int columnIndexOrThrow10 = query.getColumnIndexOrThrow("order_id");
            int columnIndexOrThrow11 = query.getColumnIndexOrThrow("view_order");

            // Twelve columns are mapped; with no rows, the loop never runs and an empty list is
            // returned.
            List<Option> options = new ArrayList<>(query.getCount());

            while (query.moveToNext()) {
                // Unlike Property, Option is built with its no-argument constructor and filled
                // field by field.
                Option option = new Option();

                option.uid = (query.isNull(columnIndexOrThrow) ? null : query.getLong(columnIndexOrThrow));
                // The option id is read as text, while uid, propertiesId, orderId and viewOrder
                // are nullable longs.
                option.id = (query.getString(columnIndexOrThrow1));
                option.name = (query.getString(columnIndexOrThrow2));
                // price, amount and both choice limits are checked with isNull, so an unset value
                // stays null instead of becoming 0.
                option.price = (query.isNull(columnIndexOrThrow3) ? null : query.getDouble(columnIndexOrThrow3));
                option.amount = (query.isNull(columnIndexOrThrow4) ? null : query.getInt(columnIndexOrThrow4));
                option.maxChoices = (query.isNull(columnIndexOrThrow5) ? null : query.getInt(columnIndexOrThrow5));
                option.minChoices = (query.isNull(columnIndexOrThrow6) ? null : query.getInt(columnIndexOrThrow6));
                option.description = (query.getString(columnIndexOrThrow7));
                option.status = (query.getString(columnIndexOrThrow8));
                option.propertiesId = (query.isNull(columnIndexOrThrow9) ? null : query.getLong(columnIndexOrThrow9));
                option.orderId = (query.isNull(columnIndexOrThrow10) ? null : query.getLong(columnIndexOrThrow10));
                option.viewOrder = (query.isNull(columnIndexOrThrow11) ? null : query.getLong(columnIndexOrThrow11));

                options.add(option);
            }
            return options;
        } finally {
            // The cursor is closed and the query released even when a column lookup fails.
            query.close();
            roomQuery.release();
        }
    }
}
