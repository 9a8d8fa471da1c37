/*
 * Builds the status line an order row binds to, once, in the constructor: the order_status
 * resource filled with the label toStatusLabel returns for the status code.
 */
package com.ellenia.direto.holders.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.ellenia.direto.extensions.FormattingKt;
import com.ellenia.direto.model.OrderStatus;
import com.ellenia.direto.viewmodel.BaseViewModel;
import com.ellenia.toshiroSushi.R;

/**
 * An order's status as a label, e.g. "Status: In transit".
 */
public final class OrderStatusViewModel extends BaseViewModel {

    public MutableLiveData<String> text;

    public OrderStatusViewModel(OrderStatus status) {
        this.text = new MutableLiveData<>();
        // A null status throws here.
        text.setValue(getDeliveryApplication().getResources().getString(R.string.order_status, FormattingKt.toStatusLabel(status.status)));
    }
}
