/*
 * Connects a MyAddressViewHolder's title and subtitle TextViews to views found in its item view
 * when constructed, and sets both back to null on unbind.
 */
package com.ellenia.direto.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellenia.direto.R;

public class MyAddressViewHolder_ViewBinding implements Unbinder {
  private MyAddressViewHolder target;

  public MyAddressViewHolder_ViewBinding(MyAddressViewHolder target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mSubtitle = Utils.findRequiredViewAsType(source, com.ellenia.toshiroSushi.R.id.subtitle, "field 'mSubtitle'", TextView.class);
  }

  @Override
  public void unbind() {
    MyAddressViewHolder target = this.target;
    // Unbind may run only once; clearing target first makes any second call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mSubtitle = null;
  }
}
