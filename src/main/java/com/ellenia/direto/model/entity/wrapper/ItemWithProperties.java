/*
 * Wraps an Item together with its property wrappers and turns them either into one flat Item or
 * into a string-keyed map. flatItem calls flatProperties, which writes each wrapper's options onto
 * its Property in place. It then attaches the sorted properties to the same Item instance. toMap
 * uses defaults for missing item fields and nests each wrapper's own map under "properties".
 */
package com.ellenia.direto.model.entity.wrapper;

import android.support.v4.util.ArrayMap;

import com.ellenia.direto.model.entity.Item;
import com.ellenia.direto.model.entity.Property;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ItemWithProperties {
    public Item item;
    /**
     * Both fields are public, mutable and may be null, so every method null-checks them before
     * use.
     */
    public List<PropertyWithOptions> properties;

    public ItemWithProperties(Item item, List<PropertyWithOptions> properties) {
        this.item = item;
        this.properties = properties;
    }

    private ItemWithProperties() {
        this(null, null);
    }

    /**
     * Returns the wrapped instance itself after changing it, not a copy. If item is null,
     * flatProperties is never called, so no options are copied and null is returned.
     */
    public final Item flatItem() {
        Item item = this.item;
        if (item != null) {
            List<Property> list = this.flatProperties();
            // Properties are ordered by viewOrder; when there are no wrappers the item
            // gets an empty list, never null.
            List properties = list != null ? CollectionsKt.sortedWith(list, (a, b) -> kotlin.comparisons.ComparisonsKt.compareValues(a.viewOrder, b.viewOrder)) : null;
            if (properties == null) {
                properties = CollectionsKt.emptyList();
            }
            item.properties = properties;
        }

        return this.item;
    }

    /**
     * Copies each wrapper's options onto its property and returns the properties.
     */
    public final List<Property> flatProperties() {
        List<PropertyWithOptions> properties = this.properties;
        if (properties != null) {
            List<Property> result = new ArrayList<>(properties.size());
            for (PropertyWithOptions it : properties) {
                Property p = it.property;
                if (p != null) {
                    // A wrapper with a null property is skipped here but still added below, so the
                    // result always has one entry per wrapper.
                    p.options = it.options;
                }
                result.add(it.property);
            }
            // Hands back a read-only list built with Kotlin's toList.
            return CollectionsKt.toList(result);
        }
        return null;
    }

    /**
     * Missing values get defaults: id 0, amount 1, empty strings for the text fields and 0.0 for
     * numeric_price.
     */
    public final Object toMap() {
        ArrayMap<String, Object> map = new ArrayMap<>();
        ArrayList<Object> props = new ArrayList<>();
        List<PropertyWithOptions> properties = this.properties;
        if (properties != null) {
            for (PropertyWithOptions property : properties) {
                props.add(property.toMap());
            }
        }

        Object id = this.item != null ? this.item.id : null;
        if (id == null) {
            id = 0;
        }
        map.put("id", id);

        Integer amount = this.item != null ? this.item.amount : null;
        if (amount == null) {
            amount = 1;
        }
        map.put("amount", amount);

        String name = this.item != null ? this.item.name : null;
        if (name == null) {
            name = "";
        }
        map.put("name", name);

        String description = this.item != null ? this.item.description : null;
        if (description == null) {
            description = "";
        }
        map.put("description", description);

        String comments = this.item != null ? this.item.comments : null;
        if (comments == null) {
            comments = "";
        }
        map.put("comments", comments);

        Double numericPrice = this.item != null ? this.item.numericPrice : null;
        if (numericPrice == null) {
            numericPrice = 0.0;
        }
        map.put("numeric_price", numericPrice);
        map.put("properties", props);

        // total is the item's total multiplied by its amount (amount defaults to 1)
        Double total;
        Item item = this.item;
        // For example, total 2.5 with amount 3 gives 7.5, and with a null amount it gives 2.5. A
        // null total gives 0.0 whatever the amount.
        if (item != null && item.total != null) {
            double value = item.total;
            int count = 1;
            if (item.amount != null) {
                count = item.amount;
            }
            total = value * count;
        } else {
            total = 0.0;
        }
        map.put("total", total);
        return map;
    }

    /**
     * Goes through the private constructor, so both item and properties start as null.
     */
    public ItemWithProperties(byte ignored) {
        this();
    }
}
