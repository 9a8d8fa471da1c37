/*
 * Binds the last-orders screen to a LastOrdersViewModel, where only the progress bar takes a value
 * from the model. setViewModel marks flag 0x1, invalidateAll marks flag 0x2, and each
 * executeBindings pass takes and clears the flags under the instance lock before handing the
 * model's progressVisibility LiveData to the visibility adapter. The other views with an id are
 * only exposed as fields.
 */
package com.ellenia.direto.databinding;

import com.ellenia.direto.BR;
import android.view.View;

/**
 * Binds layout last_orders_fragment to its LastOrdersViewModel.
 */
public class LastOrdersFragmentBindingImpl extends LastOrdersFragmentBinding {

    /**
     * Slots 1 to 5 hold the views with an id; slot 0 is the root, so mapBindings is asked for 6
     * slots.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.toolbar, 1);
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.iconImageView, 2);
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.progressBar, 3);
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.lastOrdersRecyclerView, 4);
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.menuButton, 5);
    }
    // views
    private final android.widget.LinearLayout mboundView0;
    // variables
    // values
    // listeners

    public LastOrdersFragmentBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sViewsWithIds));
    }
    private LastOrdersFragmentBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: progressVisibility is not observed by this binding itself.
        super(bindingComponent, root, 0
            , (android.support.v7.widget.Toolbar) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ProgressBar) bindings[3]
            , (android.support.v7.widget.RecyclerView) bindings[4]
            , (android.widget.Button) bindings[5]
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
                // Overwrites the all-ones initial flags with 0x2 alone, so the first pass runs
                // with only the full-rebind bit until a model arrives.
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
        // Other ids return false; a value that is not a LastOrdersViewModel fails the cast.
        if (BR.viewModel == variableId) {
            setViewModel((com.ellenia.direto.viewmodel.LastOrdersViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(com.ellenia.direto.viewmodel.LastOrdersViewModel ViewModel) {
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.arch.lifecycle.MutableLiveData<java.lang.Integer> viewModelProgressVisibility = null;
        com.ellenia.direto.viewmodel.LastOrdersViewModel viewModel = mViewModel;

        // Either flag passes the 0x3 mask, so every pass re-reads the model; example: the first
        // pass with flags 0x3 reads progressVisibility, and a pass with no model sends null to the
        // adapter.
        if ((dirtyFlags & 0x3L) != 0) {

            if ((dirtyFlags & 0x3L) != 0 && viewModel != null) {
                    // read viewModel.progressVisibility
                    viewModelProgressVisibility = viewModel.getProgressVisibility();
            }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // Receives the LiveData object itself, not its current value.
            com.ellenia.direto.utils.BindingAdapterKt.setMutableVisibility(this.progressBar, viewModelProgressVisibility);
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
