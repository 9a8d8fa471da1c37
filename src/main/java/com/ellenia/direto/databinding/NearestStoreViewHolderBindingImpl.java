/*
 * Wires the nearest-store layout to a NearestStoreViewModel. setViewModel or invalidateAll marks
 * dirty bits and requests a rebind. executeBindings later reads and clears those bits and points
 * the location button's click listener at the view model. The listener object is created on first
 * use and then reused, with only its target view model swapped. Bit 0x1 means the view model
 * changed and 0x2 means everything must be rebound; both lead to the same work here.
 */
package com.ellenia.direto.databinding;

import com.ellenia.direto.BR;
import android.view.View;

/**
 * Binds layout nearest_store_view_holder to its NearestStoreViewModel.
 */
public class NearestStoreViewHolderBindingImpl extends NearestStoreViewHolderBinding {

    /**
     * Maps each bound view id to its slot in the array mapBindings fills; slot 0 is the root, so
     * the button takes slot 1 and the count passed is 2.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.setMyLocationButton, 1);
    }
    // views
    private final android.widget.LinearLayout mboundView0;
    // variables
    // values
    // listeners
    private OnClickListenerImpl mViewModelOnFindNearestStoreClickAndroidViewViewOnClickListener;

    public NearestStoreViewHolderBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sViewsWithIds));
    }
    private NearestStoreViewHolderBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.ellenia.direto.widgets.RoundCornersButton) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the initial all-ones value with just the full-rebind bit, which
                // executeBindings still treats as dirty through its 0x3 mask.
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
        // Returns false for any id other than viewModel, so callers learn the layout has no such
        // variable; a value of the wrong type fails the cast.
        if (BR.viewModel == variableId) {
            setViewModel((com.ellenia.direto.holders.viewmodel.NearestStoreViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(com.ellenia.direto.holders.viewmodel.NearestStoreViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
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
        // Flags are copied and cleared under the lock, so a setViewModel that runs during binding
        // sets its bit again for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener viewModelOnFindNearestStoreClickAndroidViewViewOnClickListener = null;
        com.ellenia.direto.holders.viewmodel.NearestStoreViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x3L) != 0) {

            // With a null view model this branch is skipped and the button gets a null listener,
            // removing any earlier one.
            if ((dirtyFlags & 0x3L) != 0 && viewModel != null) {
                    // read viewModel::onFindNearestStoreClick
                    viewModelOnFindNearestStoreClickAndroidViewViewOnClickListener = (((mViewModelOnFindNearestStoreClickAndroidViewViewOnClickListener == null) ? (mViewModelOnFindNearestStoreClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModelOnFindNearestStoreClickAndroidViewViewOnClickListener).setValue(viewModel));
            }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            this.setMyLocationButton.setOnClickListener(viewModelOnFindNearestStoreClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.ellenia.direto.holders.viewmodel.NearestStoreViewModel value;
        public OnClickListenerImpl setValue(com.ellenia.direto.holders.viewmodel.NearestStoreViewModel value) {
            this.value = value;
            // Returning null when no view model is given lets the caller clear the button's
            // listener rather than install one with nothing to call.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onFindNearestStoreClick(arg0);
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
