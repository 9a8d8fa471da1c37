/*
 * Builds the order-number label once at construction by filling the order_number string resource
 * with the order's number.
 */
package com.ellenia.direto.holders.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.ellenia.direto.model.OrderId;
import com.ellenia.direto.viewmodel.BaseViewModel;
import com.ellenia.toshiroSushi.R;

public final class OrderIdViewModel extends BaseViewModel {

    private final OrderId order;
    public MutableLiveData<String> text;

    public OrderIdViewModel(OrderId order) {
        this.order = order;
        this.text = new MutableLiveData<>();
        // The text is set only here, so a later change to the order's number is not reflected.
        text.setValue(getDeliveryApplication().getResources().getString(R.string.order_number, String.valueOf(order != null ? order.number : null)));
    }
}
