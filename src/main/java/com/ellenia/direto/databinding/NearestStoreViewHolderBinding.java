/*
 * Declares the bound view and variable for the nearest-store row. The subclass passes the button
 * taken from the mapped layout to the constructor, and getViewModel returns whatever setViewModel
 * last stored.
 */
package com.ellenia.direto.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import com.ellenia.direto.holders.viewmodel.NearestStoreViewModel;
import com.ellenia.direto.widgets.RoundCornersButton;

/**
 * Binding of layout nearest_store_view_holder: its views with an id, and its variable viewModel.
 */
public abstract class NearestStoreViewHolderBinding extends ViewDataBinding {
  /**
   * Button found under id setMyLocationButton; the implementation points its click listener at the
   * view model.
   */
  public final RoundCornersButton setMyLocationButton;

  protected NearestStoreViewModel mViewModel;

  protected NearestStoreViewHolderBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      RoundCornersButton setMyLocationButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.setMyLocationButton = setMyLocationButton;
  }

  public abstract void setViewModel(NearestStoreViewModel viewModel);

  public NearestStoreViewModel getViewModel() {
    return mViewModel;
  }
}
