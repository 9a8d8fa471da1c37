/*
 * Declares the typed handle for the order-status row layout: the orderStatusText view with an id,
 * and the OrderStatusViewModel it shows. OrderStatusViewHolderBindingImpl fills in the view and
 * performs the updates.
 */
package com.ellenia.direto.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;
import com.ellenia.direto.holders.viewmodel.OrderStatusViewModel;

/**
 * Binding of layout order_status_view_holder: its views with an id, and its variable viewModel.
 */
public abstract class OrderStatusViewHolderBinding extends ViewDataBinding {
  public final TextView orderStatusText;

  /**
   * Assigned by the subclass's setViewModel and read at each rebind; it may be null.
   */
  protected OrderStatusViewModel mViewModel;

  protected OrderStatusViewHolderBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView orderStatusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.orderStatusText = orderStatusText;
  }

  public abstract void setViewModel(OrderStatusViewModel viewModel);

  public OrderStatusViewModel getViewModel() {
    return mViewModel;
  }
}
