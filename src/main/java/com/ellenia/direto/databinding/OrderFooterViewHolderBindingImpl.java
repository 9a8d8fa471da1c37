/*
 * Binds the order footer to an OrderFooterViewModel. Dirty bits set by setViewModel or
 * invalidateAll trigger a rebind, and executeBindings pushes twelve LiveData fields into text and
 * visibility adapters on the footer views. The last-orders button uses one listener, mCallback1,
 * built once in the constructor and attached only on a full rebind. It calls back into
 * _internalCallbackOnClick, which reads the current view model at click time. Swapping the view
 * model therefore needs no new listener, while the text and visibility bindings are redone on
 * every pass.
 */
package com.ellenia.direto.databinding;

import com.ellenia.direto.BR;
import android.view.View;

/**
 * Binds layout order_footer_view_holder to its OrderFooterViewModel.
 */
public class OrderFooterViewHolderBindingImpl extends OrderFooterViewHolderBinding implements com.ellenia.direto.generated.callback.OnClickListener.Listener {

    /**
     * Each view id maps to its slot in the mapped array; slots 1 to 12 match the constructor's
     * casts in order, and slot 0 is the root, giving the 13 passed to mapBindings.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.taxText, 1);
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.deliveryFeeRow, 2);
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.deliveryFeeText, 3);
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.discountRow, 4);
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.discountText, 5);
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.totalRow, 6);
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.totalText, 7);
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.deliveryText, 8);
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.takeoutText, 9);
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.paidText, 10);
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.commentText, 11);
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.lastOrdersButton, 12);
    }
    // views
    private final android.widget.LinearLayout mboundView0;
    // variables
    private final android.view.View.OnClickListener mCallback1;
    // values
    // listeners

    public OrderFooterViewHolderBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sViewsWithIds));
    }
    private OrderFooterViewHolderBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.Button) bindings[12]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared after mapping, and setRootTag then ties this binding to the
        // root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.ellenia.direto.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x2, which rebinds all values and also re-attaches the click
                // listener; a view model change alone sets 0x1 and skips the listener.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Ids other than viewModel return false; a value of another type fails the cast.
        if (BR.viewModel == variableId) {
            setViewModel((com.ellenia.direto.holders.viewmodel.OrderFooterViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(com.ellenia.direto.holders.viewmodel.OrderFooterViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // ORing keeps a pending 0x2, so a view model change never cancels a full rebind.
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are read and cleared together under the lock, so a change arriving mid-pass
            // sets fresh bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.arch.lifecycle.MutableLiveData<java.lang.String> viewModelTax = null;
        android.arch.lifecycle.MutableLiveData<java.lang.Integer> viewModelDeliveryVisibility = null;
        android.arch.lifecycle.MutableLiveData<java.lang.String> viewModelDeliveryFee = null;
        android.arch.lifecycle.MutableLiveData<java.lang.Integer> viewModelDiscountVisibility = null;
        android.arch.lifecycle.MutableLiveData<java.lang.String> viewModelDiscount = null;
        android.arch.lifecycle.MutableLiveData<java.lang.Integer> viewModelTotalVisibility = null;
        android.arch.lifecycle.MutableLiveData<java.lang.String> viewModelTotal = null;
        android.arch.lifecycle.MutableLiveData<java.lang.Boolean> viewModelDelivery = null;
        android.arch.lifecycle.MutableLiveData<java.lang.Boolean> viewModelPaid = null;
        android.arch.lifecycle.MutableLiveData<java.lang.Integer> viewModelCommentVisibility = null;
        android.arch.lifecycle.MutableLiveData<java.lang.String> viewModelComment = null;
        android.arch.lifecycle.MutableLiveData<java.lang.Integer> viewModelLastOrdersVisibility = null;
        com.ellenia.direto.holders.viewmodel.OrderFooterViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x3L) != 0) {

            // All twelve fields are read only when a view model is present; otherwise every local
            // stays null and nulls are passed to the adapters below.
            if ((dirtyFlags & 0x3L) != 0 && viewModel != null) {
                    // read viewModel.tax
                    viewModelTax = viewModel.tax;
                    // read viewModel.deliveryVisibility
                    viewModelDeliveryVisibility = viewModel.deliveryVisibility;
                    // read viewModel.deliveryFee
                    viewModelDeliveryFee = viewModel.deliveryFee;
                    // read viewModel.discountVisibility
                    viewModelDiscountVisibility = viewModel.discountVisibility;
                    // read viewModel.discount
                    viewModelDiscount = viewModel.discount;
                    // read viewModel.totalVisibility
                    viewModelTotalVisibility = viewModel.totalVisibility;
                    // read viewModel.total
                    viewModelTotal = viewModel.total;
                    // read viewModel.delivery
                    viewModelDelivery = viewModel.delivery;
                    // read viewModel.paid
                    viewModelPaid = viewModel.paid;
                    // read viewModel.commentVisibility
                    viewModelCommentVisibility = viewModel.commentVisibility;
                    // read viewModel.comment
                    viewModelComment = viewModel.comment;
                    // read viewModel.lastOrdersVisibility
                    viewModelLastOrdersVisibility = viewModel.lastOrdersVisibility;
            }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            com.ellenia.direto.utils.BindingAdapterKt.setMutableText(this.taxText, viewModelTax);
            // Each Visibility field is an Integer LiveData that drives a whole row or view,
            // separately from the text field that fills it.
            com.ellenia.direto.utils.BindingAdapterKt.setMutableVisibility(this.deliveryFeeRow, viewModelDeliveryVisibility);
            com.ellenia.direto.utils.BindingAdapterKt.setMutableText(this.deliveryFeeText, viewModelDeliveryFee);
            com.ellenia.direto.utils.BindingAdapterKt.setMutableVisibility(this.discountRow, viewModelDiscountVisibility);
            com.ellenia.direto.utils.BindingAdapterKt.setMutableText(this.discountText, viewModelDiscount);
            com.ellenia.direto.utils.BindingAdapterKt.setMutableVisibility(this.totalRow, viewModelTotalVisibility);
            com.ellenia.direto.utils.BindingAdapterKt.setMutableText(this.totalText, viewModelTotal);
            // deliveryText and takeoutText read the same delivery value, one through the boolean
            // adapter and one through the negated one.
            com.ellenia.direto.utils.BindingAdapterKt.setMutableBooleanVisibility(this.deliveryText, viewModelDelivery);
            com.ellenia.direto.utils.BindingAdapterKt.setMutableNotBooleanVisibility(this.takeoutText, viewModelDelivery);
            com.ellenia.direto.utils.BindingAdapterKt.setMutableBooleanVisibility(this.paidText, viewModelPaid);
            // commentText gets two bindings, visibility first and then text.
            com.ellenia.direto.utils.BindingAdapterKt.setMutableVisibility(this.commentText, viewModelCommentVisibility);
            com.ellenia.direto.utils.BindingAdapterKt.setMutableText(this.commentText, viewModelComment);
            com.ellenia.direto.utils.BindingAdapterKt.setMutableVisibility(this.lastOrdersButton, viewModelLastOrdersVisibility);
        }
        // For example, after the first pass setViewModel leaves flags at 0x1. 0x1 & 0x3 is
        // nonzero, so the values are rebound, but 0x1 & 0x2 is zero, so the listener is not set
        // again. The listener still works because it reads mViewModel on each click.
        if ((dirtyFlags & 0x2L) != 0) {
            this.lastOrdersButton.setOnClickListener(mCallback1);
        }
    }
    // Listener Stub Implementations
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Dispatches by the source id given to the listener; only id 1 exists, and any other id
        // does nothing.
        switch(sourceId) {
            case 1: {
                // () -> viewModel.lastOrders.close()
                com.ellenia.direto.holders.viewmodel.OrderFooterViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    com.ellenia.direto.viewmodel.LastOrdersViewModel lastOrders = viewModel.lastOrders;
                    if (lastOrders != null) {
                        lastOrders.close();
                    }
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
