/*
 * Binds PaymentMethodsFragment's view fields. The constructor fills seven fields from the inflated
 * view, and unbind sets the same seven back to null so the fragment stops referring to those
 * views. Each binding can be unbound only once.
 */
package com.ellenia.direto.fragments;

import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellenia.direto.widgets.MoneyInput;
import com.ellenia.toshiroSushi.R;

public class PaymentMethodsFragment_ViewBinding implements Unbinder {
  private PaymentMethodsFragment target;

  /**
   * Looks up each view under the source by id and assigns it to the fragment's field; the string
   * names the field if the lookup fails.
   */
  public PaymentMethodsFragment_ViewBinding(PaymentMethodsFragment target, View source) {
    this.target = target;

    // A missing id fails at once, and the message names the field, such as "field 'mCoordinator'".
    target.mCoordinator = Utils.findRequiredView(source, R.id.coordinator, "field 'mCoordinator'");
    target.mFinishButton = Utils.findRequiredView(source, R.id.finishButton, "field 'mFinishButton'");
    // The typed lookup also checks the view's class, so a view of the wrong class fails here and
    // names the field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.payment_methods, "field 'mRecyclerView'", RecyclerView.class);
    target.mChangeContainer = Utils.findRequiredView(source, R.id.change_container, "field 'mChangeContainer'");
    target.mChangeWrapper = Utils.findRequiredViewAsType(source, R.id.change_wrapper, "field 'mChangeWrapper'", TextInputLayout.class);
    target.mChangeView = Utils.findRequiredViewAsType(source, R.id.change, "field 'mChangeView'", MoneyInput.class);
    target.mNoChangeCheckBox = Utils.findRequiredViewAsType(source, R.id.no_change_checkbox, "field 'mNoChangeCheckBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    PaymentMethodsFragment target = this.target;
    // Because target is cleared just below, a second call to unbind lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoordinator = null;
    target.mFinishButton = null;
    target.mRecyclerView = null;
    target.mChangeContainer = null;
    target.mChangeWrapper = null;
    target.mChangeView = null;
    target.mNoChangeCheckBox = null;
  }
}
