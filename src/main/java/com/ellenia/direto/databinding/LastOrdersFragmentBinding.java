/*
 * Exposes the last-orders screen's views with an id as final public fields (toolbar, icon,
 * progress bar, the orders list and the menu button) and holds the LastOrdersViewModel for
 * subclasses to set.
 */
package com.ellenia.direto.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import com.ellenia.direto.viewmodel.LastOrdersViewModel;

/**
 * Binding of layout last_orders_fragment: its views with an id, and its variable viewModel.
 */
public abstract class LastOrdersFragmentBinding extends ViewDataBinding {
  public final Toolbar toolbar;

  public final ImageView iconImageView;

  public final ProgressBar progressBar;

  public final RecyclerView lastOrdersRecyclerView;

  public final Button menuButton;

  protected LastOrdersViewModel mViewModel;

  /**
   * View arguments arrive in binding-slot order 1 to 5; _localFieldCount goes straight to
   * ViewDataBinding.
   */
  protected LastOrdersFragmentBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      Toolbar toolbar,
      ImageView iconImageView,
      ProgressBar progressBar,
      RecyclerView lastOrdersRecyclerView,
      Button menuButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.iconImageView = iconImageView;
    this.progressBar = progressBar;
    this.lastOrdersRecyclerView = lastOrdersRecyclerView;
    this.menuButton = menuButton;
  }

  /**
   * Implementations store the model and request a rebind; getViewModel returns the last model set,
   * possibly null.
   */
  public abstract void setViewModel(LastOrdersViewModel viewModel);

  public LastOrdersViewModel getViewModel() {
    return mViewModel;
  }
}
