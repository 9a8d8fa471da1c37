/*
 * Declares the typed handle for the order-item row layout. It exposes the four TextViews with ids,
 * for amount, name, price and properties, and it holds the OrderItemViewModel they show.
 * OrderItemViewHolderBindingImpl supplies the views from the inflated layout and performs the
 * updates.
 */
package com.ellenia.direto.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;
import com.ellenia.direto.holders.viewmodel.OrderItemViewModel;

/**
 * Binding of layout order_item_view_holder: its views with an id, and its variable viewModel.
 */
public abstract class OrderItemViewHolderBinding extends ViewDataBinding {
  public final TextView amountText;

  public final TextView nameText;

  public final TextView priceText;

  public final TextView propertiesText;

  /**
   * Written by the subclass's setViewModel and read on each rebind. When it is null, the subclass
   * passes null values to the text views.
   */
  protected OrderItemViewModel mViewModel;

  protected OrderItemViewHolderBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView amountText,
      TextView nameText,
      TextView priceText,
      TextView propertiesText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.amountText = amountText;
    this.nameText = nameText;
    this.priceText = priceText;
    this.propertiesText = propertiesText;
  }

  public abstract void setViewModel(OrderItemViewModel viewModel);

  public OrderItemViewModel getViewModel() {
    return mViewModel;
  }
}
