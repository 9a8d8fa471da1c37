/*
 * Turns one OrderItem into the strings a list row shows: amount, name, total price, property
 * lines, and the selection flag. Every value is computed once in the constructor, and a null item
 * or null item details fall back to null, empty, or default values.
 */
package com.ellenia.direto.holders.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.ellenia.direto.extensions.DoubleExtensionsKt;
import com.ellenia.direto.model.OrderItem;
import com.ellenia.direto.model.entity.Item;
import com.ellenia.direto.model.entity.Property;
import com.ellenia.direto.viewmodel.BaseViewModel;
import com.ellenia.toshiroSushi.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class OrderItemViewModel extends BaseViewModel {

    private final OrderItem item;
    public final MutableLiveData<String> amountText;
    public final MutableLiveData<String> name;
    public final MutableLiveData<String> priceText;
    public final MutableLiveData<String> propertiesText;
    public final MutableLiveData<Boolean> selected;

    public OrderItemViewModel(OrderItem item) {
        this.item = item;
        this.amountText = new MutableLiveData<>();
        this.priceText = new MutableLiveData<>();
        this.propertiesText = new MutableLiveData<>();
        this.name = new MutableLiveData<>();
        this.selected = new MutableLiveData<>();

        Item itemDetails = item != null ? item.item : null;
        // Missing details or properties are treated as an empty list, so the loop below runs zero
        // times.
        List<Property> properties = itemDetails != null && itemDetails.properties != null ? itemDetails.properties : CollectionsKt.emptyList();
        String propertiesString = "";
        for (Iterator<Property> localIterator = properties.iterator(); localIterator.hasNext(); ) {
            Property property = localIterator.next();
            String itemCartString = property.getCartString();
            if (itemCartString == null) {
                itemCartString = "";
            }
            propertiesString = propertiesString + '\n' + itemCartString;
        }

        // A missing amount shows as 1.
        this.amountText.setValue(getDeliveryApplication().getString(R.string.amount_value, itemDetails != null && itemDetails.amount != null ?
            itemDetails.amount : 1));
        this.name.setValue(itemDetails != null ? itemDetails.name : null);
        // The price comes from the item's getTotalPrice, not a unit price, formatted as currency.
        this.priceText.setValue(itemDetails != null ? DoubleExtensionsKt.toCurrency(itemDetails.getTotalPrice()) : null);
        this.selected.setValue(item != null ? Boolean.valueOf(item.selected) : null);

        // Non-null cart strings of the properties, one per line
        String joinedProperties;
        if (itemDetails != null && itemDetails.properties != null) {
            Collection<String> cartStrings = new ArrayList<>();
            for (Property property : itemDetails.properties) {
                String cartString = property.getCartString();
                if (cartString != null) {
                    cartStrings.add(cartString);
                }
            }
            // With limit -1 nothing is truncated, so the "..." marker never appears. For example,
            // cart strings "Large", null, "Spicy" give "Large\nSpicy".
            joinedProperties = CollectionsKt.joinToString(cartStrings, "\n", "", "", -1, "...", null);
            if (joinedProperties == null) {
                joinedProperties = "";
            }
        } else {
            // Missing details or properties give an empty properties text rather than null.
            joinedProperties = "";
        }
        this.propertiesText.setValue(joinedProperties);
    }
}
