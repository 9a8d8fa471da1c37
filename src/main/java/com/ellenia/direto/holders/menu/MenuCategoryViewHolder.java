/*
 * Shows a menu category header row in the list. The static create inflates the menu_category
 * layout, and the private constructor binds name and description through ButterKnife. bind then
 * fills both from the Category held by the row.
 */
package com.ellenia.direto.holders.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ellenia.direto.adapters.MenuAdapter;
import com.ellenia.direto.holders.BaseViewHolder;
import com.ellenia.direto.model.entity.Category;
import com.ellenia.toshiroSushi.R;

public class MenuCategoryViewHolder extends BaseViewHolder {

    @BindView(R.id.category_name)
    TextView name;
    @BindView(R.id.category_description)
    TextView description;

    @Override
    public final void bind(Object row) {
        // The row must be a MenuAdapter.AdapterItem, or the cast throws ClassCastException.
        MenuAdapter.AdapterItem adapterItem = (MenuAdapter.AdapterItem) row;
        Category category = adapterItem.getCategory();

        name.setText(category.name);

        String categoryDescription = category.description;
        // Only an empty description hides the view; a whitespace-only one stays visible. isEmpty
        // is called on it, so the description must not be null.
        description.setVisibility(categoryDescription.isEmpty() ? View.GONE : View.VISIBLE);
        description.setText(categoryDescription);
    }

    private static int layoutId = R.layout.menu_category;

    private MenuCategoryViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public static MenuCategoryViewHolder create(ViewGroup parent) {
        View view =
            LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new MenuCategoryViewHolder(view);
    }
}
