/*
 * Connects a FeaturedItemsViewHolder's name and description TextViews to views found in its item
 * view when constructed, and sets both back to null on unbind.
 */
package com.ellenia.direto.holders.menu;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellenia.direto.R;

public class FeaturedItemsViewHolder_ViewBinding implements Unbinder {
  private FeaturedItemsViewHolder target;

  public FeaturedItemsViewHolder_ViewBinding(FeaturedItemsViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.category_name, "field 'name'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.category_description, "field 'description'", TextView.class);
  }

  @Override
  public void unbind() {
    FeaturedItemsViewHolder target = this.target;
    // Unbind may run only once; clearing target first makes any second call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.description = null;
  }
}
