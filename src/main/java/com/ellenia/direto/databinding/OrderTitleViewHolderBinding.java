/*
 * Declares the typed handle for the order-title layout. It holds only a BaseViewModel variable,
 * since the layout has no views with ids; OrderTitleViewHolderBindingImpl provides the
 * implementation.
 */
package com.ellenia.direto.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import com.ellenia.direto.viewmodel.BaseViewModel;

/**
 * Binding of layout order_title_view_holder: its views with an id, and its variable viewModel.
 */
public abstract class OrderTitleViewHolderBinding extends ViewDataBinding {
  /**
   * Written by the subclass's setViewModel; no view is bound from it.
   */
  protected BaseViewModel mViewModel;

  protected OrderTitleViewHolderBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setViewModel(BaseViewModel viewModel);

  public BaseViewModel getViewModel() {
    return mViewModel;
  }
}
