/*
 * Exposes the main address screen's views with an id as final public fields (brand header and
 * name, progress bar, error text and the store list container) and holds the MainAddressViewModel
 * for subclasses to set.
 */
package com.ellenia.direto.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.ellenia.direto.viewmodel.MainAddressViewModel;

/**
 * Binding of layout main_address_fragment: its views with an id, and its variable viewModel.
 */
public abstract class MainAddressFragmentBinding extends ViewDataBinding {
  public final LinearLayout brandHeader;

  public final TextView brandNameText;

  public final ProgressBar progressBar;

  public final TextView errorText;

  public final FrameLayout storeListContainer;

  protected MainAddressViewModel mViewModel;

  /**
   * View arguments arrive in binding-slot order 1 to 5; the subclass passes a local field count of
   * 1 for the one LiveData it observes.
   */
  protected MainAddressFragmentBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      LinearLayout brandHeader,
      TextView brandNameText,
      ProgressBar progressBar,
      TextView errorText,
      FrameLayout storeListContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.brandHeader = brandHeader;
    this.brandNameText = brandNameText;
    this.progressBar = progressBar;
    this.errorText = errorText;
    this.storeListContainer = storeListContainer;
  }

  /**
   * Implementations store the model and request a rebind.
   */
  public abstract void setViewModel(MainAddressViewModel viewModel);

  public MainAddressViewModel getViewModel() {
    return mViewModel;
  }
}
