/*
 * Shows a featured-items row in the menu list, reusing the category header layout. The static
 * create inflates that layout and the private constructor binds the name and description fields.
 * bind then fills the name from the row's FeaturedItems title.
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
import com.ellenia.direto.model.entity.FeaturedItems;
import com.ellenia.toshiroSushi.R;

public class FeaturedItemsViewHolder extends BaseViewHolder {

    @BindView(R.id.category_name)
    TextView name;
    @BindView(R.id.category_description)
    TextView description;

    @Override
    public final void bind(Object row) {
        // The row must be a MenuAdapter.AdapterItem, or the cast throws ClassCastException.
        MenuAdapter.AdapterItem adapterItem = (MenuAdapter.AdapterItem) row;
        FeaturedItems featuredItem = adapterItem.getFeaturedItems();

        name.setText(featuredItem.title);
        // Featured items show no description, so this row always hides it.
        description.setVisibility(View.GONE);
    }

    private static int layoutId = R.layout.menu_category;

    private FeaturedItemsViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public static FeaturedItemsViewHolder create(ViewGroup parent) {
        // Passing false leaves attaching the view to the RecyclerView, while parent still supplies
        // layout params.
        View view =
            LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new FeaturedItemsViewHolder(view);
    }
}
