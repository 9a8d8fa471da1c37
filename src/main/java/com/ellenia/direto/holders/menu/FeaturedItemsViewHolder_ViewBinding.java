package com.ellenia.direto.holders.menu;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellenia.direto.R;

public class FeaturedItemsViewHolder_ViewBinding implements Unbinder {
  private FeaturedItemsViewHolder target;

  /**
   * Binds the same category_name and category_description ids as the category holder, since both
   * use one layout.
   */
  public FeaturedItemsViewHolder_ViewBinding(FeaturedItemsViewHolder target, View source) {
    this.target = target;

    target.name = Utils.b(source, R.id.category_name, "field 'name'", TextView.class);
    target.description = Utils.b(source, R.id.category_description, "field 'description'", TextView.class);
  }
}
