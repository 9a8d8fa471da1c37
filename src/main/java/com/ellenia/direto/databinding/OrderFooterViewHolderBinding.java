/*
 * Holds the footer's twelve bound views and its view model variable. The implementation casts each
 * mapped view and passes it to the constructor in the order the fields are declared, and
 * getViewModel returns what setViewModel last stored.
 */
package com.ellenia.direto.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.ellenia.direto.holders.viewmodel.OrderFooterViewModel;

/**
 * Binding of layout order_footer_view_holder: its views with an id, and its variable viewModel.
 */
public abstract class OrderFooterViewHolderBinding extends ViewDataBinding {
  public final TextView taxText;

  /**
   * Row whose visibility follows deliveryVisibility; the fee itself goes to deliveryFeeText.
   */
  public final LinearLayout deliveryFeeRow;

  public final TextView deliveryFeeText;

  public final LinearLayout discountRow;

  public final TextView discountText;

  public final LinearLayout totalRow;

  public final TextView totalText;

  /**
   * deliveryText and takeoutText both follow the same delivery LiveData, through the boolean and
   * not-boolean visibility adapters respectively.
   */
  public final TextView deliveryText;

  public final TextView takeoutText;

  public final TextView paidText;

  /**
   * Gets both its visibility and its text from the view model.
   */
  public final TextView commentText;

  /**
   * Its visibility follows lastOrdersVisibility, and a click closes the view model's lastOrders
   * when both are present.
   */
  public final Button lastOrdersButton;

  protected OrderFooterViewModel mViewModel;

  protected OrderFooterViewHolderBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView taxText,
      LinearLayout deliveryFeeRow,
      TextView deliveryFeeText,
      LinearLayout discountRow,
      TextView discountText,
      LinearLayout totalRow,
      TextView totalText,
      TextView deliveryText,
      TextView takeoutText,
      TextView paidText,
      TextView commentText,
      Button lastOrdersButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.taxText = taxText;
    this.deliveryFeeRow = deliveryFeeRow;
    this.deliveryFeeText = deliveryFeeText;
    this.discountRow = discountRow;
    this.discountText = discountText;
    this.totalRow = totalRow;
    this.totalText = totalText;
    this.deliveryText = deliveryText;
    this.takeoutText = takeoutText;
    this.paidText = paidText;
    this.commentText = commentText;
    this.lastOrdersButton = lastOrdersButton;
  }

  public abstract void setViewModel(OrderFooterViewModel viewModel);

  public OrderFooterViewModel getViewModel() {
    return mViewModel;
  }
}
