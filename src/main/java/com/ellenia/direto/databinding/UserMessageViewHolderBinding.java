/*
 * Holds the views of a user message row, looked up by their ids, and the row's view model. A
 * subclass implements setViewModel to store the model and push its values into these views.
 * getViewModel returns the last model stored, or null before any has been set.
 */
package com.ellenia.direto.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.ellenia.direto.viewmodel.UserMessageViewModel;

/**
 * Binding of layout user_message_view_holder: its views with an id, and its variable viewModel.
 */
public abstract class UserMessageViewHolderBinding extends ViewDataBinding {
  public final LinearLayout messageContent;

  public final ImageView icon;

  public final TextView titleText;

  public final TextView messageText;

  public final ImageView closeButton;

  /**
   * Written only by a subclass's setViewModel. It stays null until then, so getViewModel can
   * return null.
   */
  protected UserMessageViewModel mViewModel;

  /**
   * The subclass passes in the views it found in the inflated layout. _localFieldCount is handed
   * straight to ViewDataBinding as the number of observed fields.
   */
  protected UserMessageViewHolderBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      LinearLayout messageContent,
      ImageView icon,
      TextView titleText,
      TextView messageText,
      ImageView closeButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.messageContent = messageContent;
    this.icon = icon;
    this.titleText = titleText;
    this.messageText = messageText;
    this.closeButton = closeButton;
  }

  public abstract void setViewModel(UserMessageViewModel viewModel);

  public UserMessageViewModel getViewModel() {
    return mViewModel;
  }
}
