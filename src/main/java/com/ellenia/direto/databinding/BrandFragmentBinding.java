/*
 * Exposes the brand screen's views with an id as final public fields, so fragments reach the
 * toolbar, permission prompt, progress bar, empty-state text and store list without lookups, and
 * holds the BrandViewModel for subclasses to set.
 */
package com.ellenia.direto.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.ellenia.direto.viewmodel.BrandViewModel;

/**
 * Binding of layout brand_fragment: its views with an id, and its variable viewModel.
 */
public abstract class BrandFragmentBinding extends ViewDataBinding {
  public final Toolbar toolbar;

  public final ImageView logoImageView;

  public final LinearLayout permissionPrompt;

  public final TextView textAsk;

  public final TextView textExplanation;

  public final Button buttonYes;

  public final ProgressBar progressBar;

  public final TextView emptyStateText;

  public final RecyclerView storeRecyclerView;

  protected BrandViewModel mViewModel;

  /**
   * The view arguments come in the order of their binding slots 1 to 9, as the subclass passes
   * them; _localFieldCount goes straight to ViewDataBinding.
   */
  protected BrandFragmentBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      Toolbar toolbar,
      ImageView logoImageView,
      LinearLayout permissionPrompt,
      TextView textAsk,
      TextView textExplanation,
      Button buttonYes,
      ProgressBar progressBar,
      TextView emptyStateText,
      RecyclerView storeRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.logoImageView = logoImageView;
    this.permissionPrompt = permissionPrompt;
    this.textAsk = textAsk;
    this.textExplanation = textExplanation;
    this.buttonYes = buttonYes;
    this.progressBar = progressBar;
    this.emptyStateText = emptyStateText;
    this.storeRecyclerView = storeRecyclerView;
  }

  /**
   * Implementations store the model and request a rebind; getViewModel then returns the last model
   * set, possibly null.
   */
  public abstract void setViewModel(BrandViewModel viewModel);

  public BrandViewModel getViewModel() {
    return mViewModel;
  }
}
