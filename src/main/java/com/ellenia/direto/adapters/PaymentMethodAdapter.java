/*
 * Shows the payment methods as rows, each with a radio button and, for a method that needs change,
 * a line with the change amount. setPaymentMethods builds the rows and selectPaymentMethod marks
 * one as chosen. Both redraw through refresh, which defers notifyDataSetChanged to the list given
 * to the constructor. A tapped row goes into a subject, and the subscription made in onStart
 * passes the method's id, name and need for change on to the fragment's presenter. Call setColor
 * before setPaymentMethods, because each row takes its colour when it is built.
 */
package com.ellenia.direto.adapters;

import android.content.res.ColorStateList;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ellenia.direto.fragments.PaymentMethodsFragment;
import com.ellenia.direto.holders.BaseViewHolder;
import com.ellenia.direto.model.PaymentMethod;
import com.ellenia.direto.presenters.PaymentMethodsPresenter;
import com.ellenia.direto.utils.TextHelper;
import com.ellenia.toshiroSushi.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import rx.Subscription;
import rx.subjects.PublishSubject;

/**
 * The pay-on-delivery methods, one choosable row each, in the store's colour. Taps reach the
 * presenter only between onStart and onStop.
 */
public class PaymentMethodAdapter extends DeliveryAdapter<RecyclerView.ViewHolder> {

    private final PaymentMethodsFragment fragment;
    /**
     * getRecyclerView returns this list instead of the attached one, so postUpdate defers redraws
     * to it even before the adapter is attached.
     */
    private final RecyclerView recyclerView;
    private final List<PaymentItem> items = new ArrayList<>();
    /**
     * Every view holder pushes its taps here; while nothing is subscribed, the PublishSubject
     * drops them.
     */
    private final PublishSubject<PaymentItem> clicks = PublishSubject.create();
    private Subscription clickSubscription;
    /**
     * Zero means no tint, so the radio buttons keep their default colour.
     */
    private int color;
    private double changeValue;

    public PaymentMethodAdapter(PaymentMethodsFragment fragment, RecyclerView recyclerView) {
        this.fragment = fragment;
        this.recyclerView = recyclerView;
    }

    public void onStart() {
        clickSubscription = clicks.subscribe(item -> {
            PaymentMethod method = item.method;
            ((PaymentMethodsPresenter) fragment.getPresenter())
                    .onSelectPaymentMethod(method.getId(), method.getName(), method.getChangeNeeded());
        });
    }

    public void onStop() {
        if (clickSubscription != null) {
            clickSubscription.unsubscribe();
            clickSubscription = null;
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_method, parent, false);
        return new PaymentMethodViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PaymentMethodViewHolder) holder).bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the rows with the given methods, keeping their order and selection.
     */
    public void setPaymentMethods(List<PaymentMethod> methods) {
        items.clear();
        for (PaymentMethod method : methods) {
            PaymentItem item = new PaymentItem(method);
            // The colour is copied into the row now; a later setColor does not reach rows that are
            // already built.
            item.setColor(color);
            items.add(item);
        }
        refresh();
    }

    /**
     * Marks the method with this id as the chosen one and every other as not chosen.
     */
    public void selectPaymentMethod(Long id) {
        for (PaymentItem item : items) {
            // A null id leaves every method unselected.
            item.method.setSelected(id != null && id == item.method.getId());
        }
        refresh();
    }

    public List<PaymentItem> getItems() {
        return items;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * The change the store's courier carries; when above zero, methods that need change say so.
     */
    public double getChangeValue() {
        return changeValue;
    }

    /**
     * Each row reads this value when it binds, so a new value shows only after the next refresh.
     */
    public void setChangeValue(double changeValue) {
        this.changeValue = changeValue;
    }

    /**
     * Redraws every row on the list's next turn.
     */
    public void refresh() {
        // postUpdate takes a Kotlin () -> Unit, so the lambda must return Unit.INSTANCE.
        postUpdate(() -> {
            notifyDataSetChanged();
            return Unit.INSTANCE;
        });
    }

    /**
     * One payment method row and the colour its choice is drawn in.
     */
    public static class PaymentItem {
        public final PaymentMethod method;
        private int color;

        PaymentItem(PaymentMethod method) {
            this.method = method;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }

    /**
     * Keeps the adapter to read its change value and to push taps into its subject.
     */
    static class PaymentMethodViewHolder extends BaseViewHolder<PaymentItem> {

        private final PaymentMethodAdapter adapter;

        PaymentMethodViewHolder(View itemView, PaymentMethodAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        @Override
        public void bind(PaymentItem item) {
            PaymentMethod method = item.method;
            ((TextView) itemView.findViewById(R.id.payment_method_name)).setText(method.getName());

            TextView change = itemView.findViewById(R.id.payment_method_change);
            // A method that needs change shows the line only when changeValue is above zero; with
            // 50.0, for example, the line shows 50 formatted as currency.
            boolean showChange = method.getChangeNeeded() && adapter.changeValue > 0.0;
            change.setVisibility(showChange ? View.VISIBLE : View.GONE);
            if (showChange) {
                change.setText(itemView.getContext().getString(R.string.payment_change_up_to,
                        TextHelper.formatCurrency(itemView.getContext(), adapter.changeValue)));
            }

            RadioButton radioButton = itemView.findViewById(R.id.payment_method_radio);
            // Setting the check from the model on every bind clears a check left over from the row
            // this recycled view showed before.
            radioButton.setChecked(method.isSelected());
            if (item.getColor() != 0) {
                CompoundButtonCompat.setButtonTintList(radioButton, ColorStateList.valueOf(item.getColor()));
            }
            // The listener is replaced on each bind, so a recycled view reports the row it shows
            // now.
            itemView.setOnClickListener(v -> adapter.clicks.onNext(item));
        }
    }
}
