/*
 * Binds a store row to a StoreViewModel. Name and address LiveData go to two TextViews,
 * closedVisibility goes to the closed notice, and a click on the root LinearLayout is forwarded to
 * the model's onStoreClick. setViewModel sets bit 0x1 and invalidateAll sets 0x2, each requesting
 * a rebind. executeBindings then clears the mask under the lock and, on either bit, rereads all
 * four values. One OnClickListenerImpl is created lazily and reused, with its target switched to
 * the current model on each pass.
 */
package com.ellenia.direto.databinding;

import com.ellenia.direto.BR;
import android.view.View;

/**
 * Binds layout store_view_holder to its StoreViewModel.
 */
public class StoreViewHolderBindingImpl extends StoreViewHolderBinding {

    /**
     * Slots 1, 2 and 3 of the mapBindings array get storeNameText, storeAddressText and
     * storeClosedText; slot 0 is the root LinearLayout.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.storeNameText, 1);
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.storeAddressText, 2);
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.storeClosedText, 3);
    }
    // views
    private final android.widget.LinearLayout mboundView0;
    // variables
    // values
    // listeners
    private OnClickListenerImpl mViewModelOnStoreClickAndroidViewViewOnClickListener;

    public StoreViewHolderBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Four slots: the root plus the three mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sViewsWithIds));
    }
    private StoreViewHolderBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No local fields are observed, so onFieldChange never reports a change.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared, and then setRootTag ties this binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 lies inside the 0x3 mask, so every value is rebound, including the click
                // listener.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit means the views or the click target may be stale.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only viewModel is recognised; other ids return false, and a wrong type fails the cast.
        if (BR.viewModel == variableId) {
            setViewModel((com.ellenia.direto.holders.viewmodel.StoreViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(com.ellenia.direto.holders.viewmodel.StoreViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x1 marks a new model, and the request schedules the pass that also retargets the
            // click listener.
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
            dirtyFlags = mDirtyFlags;
            // Taken and zeroed under the lock, so bits set during the updates wait for the next
            // pass.
            mDirtyFlags = 0;
        }
        android.arch.lifecycle.MutableLiveData<java.lang.String> viewModelName = null;
        android.arch.lifecycle.MutableLiveData<java.lang.String> viewModelAddress = null;
        android.arch.lifecycle.MutableLiveData<java.lang.Integer> viewModelClosedVisibility = null;
        android.view.View.OnClickListener viewModelOnStoreClickAndroidViewViewOnClickListener = null;
        com.ellenia.direto.holders.viewmodel.StoreViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x3L) != 0) {

            // With a null model all four locals stay null: the texts and the visibility receive
            // null, and the root's click listener is removed.
            if ((dirtyFlags & 0x3L) != 0 && viewModel != null) {
                    // read viewModel.name
                    viewModelName = viewModel.name;
                    // read viewModel.address
                    viewModelAddress = viewModel.address;
                    // read viewModel.closedVisibility
                    viewModelClosedVisibility = viewModel.closedVisibility;
                    // read viewModel::onStoreClick
                    viewModelOnStoreClickAndroidViewViewOnClickListener = (((mViewModelOnStoreClickAndroidViewViewOnClickListener == null) ? (mViewModelOnStoreClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModelOnStoreClickAndroidViewViewOnClickListener).setValue(viewModel));
            }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            com.ellenia.direto.utils.BindingAdapterKt.setMutableText(this.storeNameText, viewModelName);
            com.ellenia.direto.utils.BindingAdapterKt.setMutableText(this.storeAddressText, viewModelAddress);
            com.ellenia.direto.utils.BindingAdapterKt.setMutableVisibility(this.storeClosedText, viewModelClosedVisibility);
            // Example: setViewModel(model) gives mask 0x1, so the same listener instance is
            // pointed at model and set on the root. A later setViewModel(null) leaves the local
            // null and clears the listener.
            this.mboundView0.setOnClickListener(viewModelOnStoreClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The model that clicks go to; it is replaced on each rebind with a non-null model.
         */
        private com.ellenia.direto.holders.viewmodel.StoreViewModel value;
        /**
         * Returns null for a null model, so the caller gets no listener to set; the field is
         * updated either way.
         */
        public OnClickListenerImpl setValue(com.ellenia.direto.holders.viewmodel.StoreViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the model stored by the last setValue call.
            this.value.onStoreClick(arg0);
        }
    }
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
