/*
 * Declares the typed handle for the store row layout. It exposes the name, address and
 * closed-notice TextViews and holds the StoreViewModel they show. StoreViewHolderBindingImpl fills
 * in the views, updates them and wires the row click to the model.
 */
package com.ellenia.direto.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;
import com.ellenia.direto.holders.viewmodel.StoreViewModel;

/**
 * Binding of layout store_view_holder: its views with an id, and its variable viewModel.
 */
public abstract class StoreViewHolderBinding extends ViewDataBinding {
  public final TextView storeNameText;

  public final TextView storeAddressText;

  public final TextView storeClosedText;

  /**
   * Set by the subclass's setViewModel and read at each rebind; it may be null.
   */
  protected StoreViewModel mViewModel;

  protected StoreViewHolderBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView storeNameText,
      TextView storeAddressText,
      TextView storeClosedText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.storeNameText = storeNameText;
    this.storeAddressText = storeAddressText;
    this.storeClosedText = storeClosedText;
  }

  public abstract void setViewModel(StoreViewModel viewModel);

  public StoreViewModel getViewModel() {
    return mViewModel;
  }
}
