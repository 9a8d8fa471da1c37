/*
 * Shows an OrderStatusViewModel's text in the order-status row. A call to setViewModel or
 * invalidateAll records a bit in mDirtyFlags and requests a rebind from the ViewDataBinding base.
 * The later executeBindings pass swaps the mask to zero under the lock, reads viewModel.text and
 * passes it to setMutableText for orderStatusText. No local fields are observed here, so
 * onFieldChange never marks anything dirty.
 */
package com.ellenia.direto.databinding;

import com.ellenia.direto.BR;
import android.view.View;

/**
 * Binds layout order_status_view_holder to its OrderStatusViewModel.
 */
public class OrderStatusViewHolderBindingImpl extends OrderStatusViewHolderBinding {

    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // orderStatusText lands in slot 1 of the mapBindings array; slot 0 is the root
        // LinearLayout.
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.orderStatusText, 1);
    }
    // views
    private final android.widget.LinearLayout mboundView0;
    // variables
    // values
    // listeners

    public OrderStatusViewHolderBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // An array of two: the root and orderStatusText.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sViewsWithIds));
    }
    private OrderStatusViewHolderBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields to observe.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared, and then setRootTag links this binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR: 0x2 is inside the 0x3 mask, so a pending model change is
                // still covered by the next pass.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is waiting for executeBindings to clear it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Returns false for any variable other than viewModel; a value of the wrong type fails the
        // cast.
        if (BR.viewModel == variableId) {
            setViewModel((com.ellenia.direto.holders.viewmodel.OrderStatusViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(com.ellenia.direto.holders.viewmodel.OrderStatusViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x1 marks the new model, and the request that follows lets the pass pick it up.
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Empty switch: nothing is observed, so false is returned for every id.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Read and reset together under the lock, so a concurrent setViewModel is not wiped
            // out.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.arch.lifecycle.MutableLiveData<java.lang.String> viewModelText = null;
        com.ellenia.direto.holders.viewmodel.OrderStatusViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x3L) != 0) {

            // A null model leaves viewModelText null, and that null is still passed on below.
            if ((dirtyFlags & 0x3L) != 0 && viewModel != null) {
                    // read viewModel.text
                    viewModelText = viewModel.text;
            }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // Example: after setViewModel the mask is 0x1. Since 0x1 & 0x3 = 1, the view receives
            // the new text LiveData.
            com.ellenia.direto.utils.BindingAdapterKt.setMutableText(this.orderStatusText, viewModelText);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
