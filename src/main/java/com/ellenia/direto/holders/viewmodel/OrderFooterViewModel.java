/*
 * The constructor formats the footer's amounts once into string LiveData, with null when the
 * footer or a field is absent. updateVisibility then derives every visibility flag straight from
 * footer and lastOrders. It can be called again later to recompute the flags from the same footer,
 * and each call emits a new value to every flag.
 */
package com.ellenia.direto.holders.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.view.View;

import com.ellenia.direto.extensions.DoubleExtensionsKt;
import com.ellenia.direto.model.OrderFooter;
import com.ellenia.direto.viewmodel.BaseViewModel;
import com.ellenia.direto.viewmodel.LastOrdersViewModel;

import kotlin.text.StringsKt;

/**
 * Exposes an order footer's formatted amounts and its visibility flags (View.VISIBLE or View.GONE) as
 * LiveData for binding.
 */
public final class OrderFooterViewModel extends BaseViewModel {

    public final MutableLiveData<String> tax;
    public final MutableLiveData<String> total;
    public final MutableLiveData<String> deliveryFee;
    public final MutableLiveData<String> discount;
    public final OrderFooter footer;
    public final MutableLiveData<String> comment;
    public final MutableLiveData<Boolean> paid;
    public final MutableLiveData<Boolean> delivery;
    public final MutableLiveData<Integer> discountVisibility;
    public final MutableLiveData<Integer> deliveryVisibility;
    public final MutableLiveData<Integer> totalVisibility;
    private final MutableLiveData<Integer> paymentVisibility;
    public final MutableLiveData<Integer> commentVisibility;
    public final MutableLiveData<Integer> lastOrdersVisibility;

    public final LastOrdersViewModel lastOrders;

    public OrderFooterViewModel(OrderFooter footer, LastOrdersViewModel lastOrders) {
        this.footer = footer;
        this.lastOrders = lastOrders;
        this.tax = new MutableLiveData<>();
        this.total = new MutableLiveData<>();
        this.deliveryFee = new MutableLiveData<>();
        this.discount = new MutableLiveData<>();
        this.comment = new MutableLiveData<>();
        this.discountVisibility = new MutableLiveData<>();
        this.deliveryVisibility = new MutableLiveData<>();
        this.totalVisibility = new MutableLiveData<>();
        this.paymentVisibility = new MutableLiveData<>();
        this.commentVisibility = new MutableLiveData<>();
        this.lastOrdersVisibility = new MutableLiveData<>();
        this.delivery = new MutableLiveData<>();
        this.paid = new MutableLiveData<>();
        // Each amount goes through toCurrency only when both footer and that field are present;
        // otherwise the LiveData holds null.
        this.tax.setValue(footer != null && footer.tax != null ? DoubleExtensionsKt.toCurrency(footer.tax) : null);
        this.total.setValue(footer != null && footer.total != null ? DoubleExtensionsKt.toCurrency(footer.total) : null);
        this.deliveryFee.setValue(footer != null && footer.deliveryFee != null ? DoubleExtensionsKt.toCurrency(footer.deliveryFee) : null);
        // The "- " prefix marks the discount as a deduction from the total.
        this.discount.setValue("- " + (footer != null && footer.discount != null ? DoubleExtensionsKt.toCurrency(footer.discount) : null));
        this.comment.setValue(footer != null ? footer.comment : null);
        // updateVisibility reads footer directly rather than delivery or paid, so setting those
        // two afterwards does not affect it.
        updateVisibility();
        this.delivery.setValue(footer != null ? Boolean.valueOf(footer.delivery) : null);
        this.paid.setValue(footer != null ? Boolean.valueOf(footer.paid) : null);
    }

    public final void updateVisibility() {
        // A missing footer or discount counts as 0, so the discount row starts hidden.
        double discount = this.footer != null && this.footer.discount != null ? this.footer.discount : 0;
        this.discountVisibility.setValue(discount > 0.0D ? View.VISIBLE : View.GONE);

        // A footer with delivery false hides the discount whatever its amount. For example,
        // discount 5.0 with delivery true stays VISIBLE, and with delivery false it becomes GONE.
        if (this.footer != null && !this.footer.delivery) {
            this.discountVisibility.setValue(View.GONE);
        } else {
            // Re-emits the current value
            this.discountVisibility.setValue(this.discountVisibility.getValue());
        }
        // A null footer is treated like a delivery order, so the delivery and total rows stay
        // visible.
        this.deliveryVisibility.setValue(this.footer != null && !this.footer.delivery ? View.GONE : View.VISIBLE);
        this.totalVisibility.setValue(this.footer != null && !this.footer.delivery ? View.GONE : View.VISIBLE);
        // Boolean.valueOf never returns null, so this is GONE only when footer itself is null.
        this.paymentVisibility.setValue((this.footer != null ? Boolean.valueOf(this.footer.delivery) : null) == null ? View.GONE : View.VISIBLE);

        // The comment shows only for a non-null footer with delivery true and a non-blank comment.
        // A null footer yields a null comment, and a pickup footer goes to the else branch, so
        // both end up GONE.
        if (this.footer == null || this.footer.delivery) {
            String comment = (this.footer != null ? this.footer.comment : null);
            if (comment != null && !StringsKt.isBlank(comment)) {
                this.commentVisibility.setValue(View.VISIBLE);
            } else {
                this.commentVisibility.setValue(View.GONE);
            }
        } else {
            this.commentVisibility.setValue(View.GONE);
        }

        // The last-orders section follows only whether a LastOrdersViewModel was supplied.
        if (this.lastOrders == null) {
            this.lastOrdersVisibility.setValue(View.GONE);
        } else {
            this.lastOrdersVisibility.setValue(View.VISIBLE);
        }
    }
}
