/*
 * Backs a RecyclerView list of saved addresses for MyAddressesFragment, made of a header row,
 * address rows and an optional loading row. setAddresses replaces the whole list with the header
 * followed by one MyAddress per Address. addLoadingItem and removeLoadingItem append or drop the
 * single shared loading row. Each row's getViewType picks the layout and holder in
 * onCreateViewHolder, and onBindViewHolder hands the row object itself to the holder's bind.
 */
package com.ellenia.direto.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellenia.direto.fragments.MyAddressesFragment;
import com.ellenia.direto.holders.BaseViewHolder;
import com.ellenia.direto.holders.GenericLoadingViewHolder;
import com.ellenia.direto.holders.MyAddressHeaderViewHolder;
import com.ellenia.direto.holders.MyAddressViewHolder;
import com.ellenia.direto.model.entity.Address;
import com.ellenia.direto.utils.TextHelper;
import com.ellenia.toshiroSushi.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.observables.BlockingObservable;

public class MyAddressAdapter extends RecyclerView.Adapter {

    private MyAddressesFragment fragment;
    /**
     * Every adapter callback reads this one list, so positions here are the positions reported to
     * RecyclerView.
     */
    private List<MyAddressItem> items = new ArrayList<>();
    /**
     * The same instance is reused on every add, which lets indexOf and remove find it because the
     * class keeps Object's equality.
     */
    private MyAddressLoading loadingItem = new MyAddressLoading();
    private MyAddressHeader headerItem = new MyAddressHeader();

    public MyAddressAdapter(MyAddressesFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Wraps one Address as a MyAddress row, with the short address as title and the full address
     * as subtitle, using the empty string as the fallback given to TextHelper.firstNonEmpty. It
     * returns a one-item Observable so it can be passed to flatMap.
     */
    private static Observable toMyAddress(Address address) {
        MyAddress myAddress = new MyAddress();
        myAddress.title = address.getShortAddress();
        myAddress.subtitle = TextHelper.firstNonEmpty(address.getFullAddress(), "");
        myAddress.address = address;
        return Observable.just(myAddress);
    }

    @Override
    public final int getItemViewType(int position) {
        // This value decides which branch of onCreateViewHolder builds the holder for the row.
        return items.get(position).getViewType();
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every holder from onCreateViewHolder is a BaseViewHolder, and bind
        // receives the row object at this position unchanged.
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        viewHolder.bind(items.get(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view types: 0 address, 2 header, anything else loading
        if (viewType == 0) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_my_address,
                    parent,
                    false
            );
            // Only address rows are given the fragment.
            return new MyAddressViewHolder(itemView, fragment);
        } else if (viewType == 2) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_my_address_header,
                    parent,
                    false
            );
            return new MyAddressHeaderViewHolder(itemView);
        } else {
            // Type 1 from MyAddressLoading lands here, and so would any unknown type.
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_loading,
                    parent,
                    false
            );
            return new GenericLoadingViewHolder(itemView);
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    public final void addLoadingItem() {
        items.add(loadingItem);
        // When the loading row was not already present, it sits last, so with a header and three
        // addresses it is reported at 4.
        notifyItemInserted(items.indexOf(loadingItem));
    }

    public final void removeLoadingItem() {
        // The position is read before the removal because it cannot be found afterwards. If the
        // loading row is absent, indexOf gives -1 and that value is still passed to notifyItemRemoved.
        final int position = items.indexOf(loadingItem);
        items.remove(loadingItem);
        notifyItemRemoved(position);
    }

    @SuppressWarnings("unchecked")
    public final void setAddresses(List<Address> addresses) {
        int initialSize = items.size();

        // This clears any loading row as well, so a reload drops a pending loader.
        items.clear();
        notifyItemRangeRemoved(0, initialSize);

        items.add(headerItem);

        List<MyAddressItem> results = (List) BlockingObservable.from(Observable.from(addresses)
                .flatMap(MyAddressAdapter::toMyAddress)
                .toList()).singleOrDefault(new ArrayList());

        items.addAll(results);
        // The insert range covers the header plus every address, so 3 addresses report 4 rows from
        // position 0.
        notifyItemRangeInserted(0, addresses.size() + 1);
    }

    public interface MyAddressItem {
        int getViewType();
    }

    public static class MyAddress implements MyAddressItem {
        public String title;
        public String subtitle;
        public Address address;

        @Override
        public final int getViewType() {
            return 0;
        }
    }

    public static class MyAddressLoading implements MyAddressItem {

        @Override
        public final int getViewType() {
            return 1;
        }
    }

    public static class MyAddressHeader implements MyAddressItem {

        @Override
        public final int getViewType() {
            return 2;
        }
    }
}
