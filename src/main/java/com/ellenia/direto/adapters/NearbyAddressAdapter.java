/*
 * Backs a RecyclerView list of nearby addresses for MyLocationFragment, shown as one header row
 * followed by a row per Address. setAddresses rebuilds the list. Each row's getViewType picks the
 * layout and holder built in onCreateViewHolder, which is then bound to the row object itself.
 */
package com.ellenia.direto.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellenia.direto.fragments.MyLocationFragment;
import com.ellenia.direto.holders.BaseViewHolder;
import com.ellenia.direto.holders.NearbyAddressHeaderViewHolder;
import com.ellenia.direto.holders.NearbyAddressViewHolder;
import com.ellenia.direto.model.entity.Address;
import com.ellenia.toshiroSushi.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.observables.BlockingObservable;

public class NearbyAddressAdapter extends RecyclerView.Adapter {

    private MyLocationFragment fragment;
    private List<NearbyAddressItem> items = new ArrayList<>();
    /**
     * One header instance is reused on every setAddresses call.
     */
    private NearbyAddressHeader headerItem = new NearbyAddressHeader();

    public NearbyAddressAdapter(MyLocationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every holder built below is a BaseViewHolder, and bind receives the row
        // object at this position unchanged.
        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        viewHolder.bind(items.get(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view types: 0 address, anything else header
        if (viewType == 0) {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_my_address,
                    parent,
                    false
            );
            // Address rows use the same item layout as the saved-address list but get a holder
            // built with the location fragment.
            return new NearbyAddressViewHolder(itemView, fragment);
        } else {
            // Type 1 from NearbyAddressHeader comes here, and so would any other non-zero type.
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_nearby_address_header,
                    parent,
                    false
            );
            return new NearbyAddressHeaderViewHolder(itemView);
        }
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @SuppressWarnings("unchecked")
    public final void setAddresses(List<Address> addresses) {
        int initialSize = items.size();

        items.clear();
        notifyItemRangeRemoved(0, initialSize);

        items.add(headerItem);
        // The header is reported here at position 0, so the range below starts after it.
        notifyItemInserted(0);

        List<NearbyAddressItem> results = (List) BlockingObservable.from(Observable.from(addresses)
                .map(NearbyAddress::new)
                .toList()).singleOrDefault(new ArrayList());

        items.addAll(results);
        // Counts the addresses only; with 2 addresses this reports 2 rows from 1.
        notifyItemRangeInserted(1, addresses.size());
    }

    public interface NearbyAddressItem {
        int getViewType();
    }

    public static class NearbyAddress implements NearbyAddressItem {
        public Address address;

        public NearbyAddress(Address address) {
            this.address = address;
        }

        @Override
        public final int getViewType() {
            return 0;
        }
    }

    public static class NearbyAddressHeader implements NearbyAddressItem {

        @Override
        public final int getViewType() {
            return 1;
        }
    }
}
