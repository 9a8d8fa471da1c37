/*
 * Declares the typed handle for the order-id row layout. It exposes the one TextView the layout
 * gives an id to, and it holds the OrderIdViewModel that the row reads.
 * OrderIdViewHolderBindingImpl fills in both and performs the view updates.
 */
package com.ellenia.direto.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;
import com.ellenia.direto.holders.viewmodel.OrderIdViewModel;

/**
 * Binding of layout order_id_view_holder: its views with an id, and its variable viewModel.
 */
public abstract class OrderIdViewHolderBinding extends ViewDataBinding {
  public final TextView orderIdText;

  /**
   * Stored by the subclass's setViewModel and read back at each rebind. It stays null until a
   * model is set.
   */
  protected OrderIdViewModel mViewModel;

  protected OrderIdViewHolderBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView orderIdText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.orderIdText = orderIdText;
  }

  public abstract void setViewModel(OrderIdViewModel viewModel);

  public OrderIdViewModel getViewModel() {
    return mViewModel;
  }
}
