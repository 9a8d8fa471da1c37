/*
 * Declares the address row's bound text view and its view model variable. The implementation
 * supplies the view from its mapped layout, and getViewModel returns the value setViewModel last
 * stored.
 */
package com.ellenia.direto.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;
import com.ellenia.direto.holders.viewmodel.OrderAddressViewModel;

/**
 * Binding of layout order_address_view_holder: its views with an id, and its variable viewModel.
 */
public abstract class OrderAddressViewHolderBinding extends ViewDataBinding {
  /**
   * Text view whose text follows the view model's address LiveData.
   */
  public final TextView addressText;

  protected OrderAddressViewModel mViewModel;

  protected OrderAddressViewHolderBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView addressText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addressText = addressText;
  }

  public abstract void setViewModel(OrderAddressViewModel viewModel);

  public OrderAddressViewModel getViewModel() {
    return mViewModel;
  }
}
