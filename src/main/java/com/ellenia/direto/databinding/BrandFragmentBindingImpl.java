/*
 * Binds the brand screen to a BrandViewModel: setViewModel stores the model and marks flag 0x1,
 * the constructor's invalidateAll marks flag 0x2, and executeBindings reads the flags once under
 * the lock to decide what to push. The model's five LiveData go to the visibility and text
 * adapters, and the Yes button gets one click listener that calls findNearestStore with the view's
 * activity. The click path reads mViewModel at click time, so swapping models needs no new
 * listener.
 */
package com.ellenia.direto.databinding;

import com.ellenia.direto.BR;
import android.view.View;

/**
 * Binds layout brand_fragment to its BrandViewModel.
 */
public class BrandFragmentBindingImpl extends BrandFragmentBinding implements com.ellenia.direto.generated.callback.OnClickListener.Listener {

    /**
     * Maps each view id to its slot in the bindings array; slot 0 is reserved for the root, so ids
     * start at 1 and the mapBindings count of 10 covers slots 0 to 9.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.toolbar, 1);
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.logoImageView, 2);
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.permissionPrompt, 3);
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.textAsk, 4);
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.textExplanation, 5);
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.buttonYes, 6);
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.progressBar, 7);
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.emptyStateText, 8);
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.storeRecyclerView, 9);
    }
    // views
    private final android.widget.LinearLayout mboundView0;
    // variables
    private final android.view.View.OnClickListener mCallback1;
    // values
    // listeners

    public BrandFragmentBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sViewsWithIds));
    }
    private BrandFragmentBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: none of the model's LiveData is observed by this binding, so they are
        // read only when a flag makes executeBindings run.
        super(bindingComponent, root, 0
            , (android.support.v7.widget.Toolbar) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.support.v7.widget.RecyclerView) bindings[9]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.ellenia.direto.generated.callback.OnClickListener(this, 1);
        // mCallback1 is built once with source id 1, which routes its clicks to case 1 of
        // _internalCallbackOnClick; invalidateAll then sets flag 0x2 so the first pass attaches
        // it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: the all-ones start value is replaced by flag 0x2 alone,
                // which executeBindings treats as a full pass that also attaches the button
                // listener.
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
        // Only BR.viewModel is accepted; other ids return false, and a value that is not a
        // BrandViewModel fails the cast with ClassCastException.
        if (BR.viewModel == variableId) {
            setViewModel((com.ellenia.direto.viewmodel.BrandViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(com.ellenia.direto.viewmodel.BrandViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Flag 0x1 refreshes the LiveData bindings but not the click listener, which never
            // depends on the model object.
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
        android.arch.lifecycle.MutableLiveData<java.lang.Integer> viewModelPermissionPromptVisibility = null;
        android.arch.lifecycle.MutableLiveData<java.lang.Integer> viewModelProgressVisibility = null;
        android.arch.lifecycle.MutableLiveData<java.lang.Integer> viewModelEmptyStateVisibility = null;
        android.arch.lifecycle.MutableLiveData<java.lang.String> viewModelEmptyMessage = null;
        android.arch.lifecycle.MutableLiveData<java.lang.Integer> viewModelListVisibility = null;
        com.ellenia.direto.viewmodel.BrandViewModel viewModel = mViewModel;

        // Example: the first pass after the constructor and setViewModel sees 0x3, so the five
        // getters run and the listener is set; a later setViewModel alone gives 0x1, which passes
        // this 0x3 mask but skips the 0x2 branch below.
        if ((dirtyFlags & 0x3L) != 0) {

            // With a null model every LiveData local stays null, and null is what the adapters
            // receive.
            if ((dirtyFlags & 0x3L) != 0 && viewModel != null) {
                    // read viewModel.permissionPromptVisibility
                    viewModelPermissionPromptVisibility = viewModel.getPermissionPromptVisibility();
                    // read viewModel.progressVisibility
                    viewModelProgressVisibility = viewModel.getProgressVisibility();
                    // read viewModel.emptyStateVisibility
                    viewModelEmptyStateVisibility = viewModel.getEmptyStateVisibility();
                    // read viewModel.emptyMessage
                    viewModelEmptyMessage = viewModel.getEmptyMessage();
                    // read viewModel.listVisibility
                    viewModelListVisibility = viewModel.getListVisibility();
            }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // The LiveData objects themselves, not their current values, are handed to the
            // adapters.
            com.ellenia.direto.utils.BindingAdapterKt.setMutableVisibility(this.permissionPrompt, viewModelPermissionPromptVisibility);
            com.ellenia.direto.utils.BindingAdapterKt.setMutableVisibility(this.progressBar, viewModelProgressVisibility);
            com.ellenia.direto.utils.BindingAdapterKt.setMutableVisibility(this.emptyStateText, viewModelEmptyStateVisibility);
            com.ellenia.direto.utils.BindingAdapterKt.setMutableText(this.emptyStateText, viewModelEmptyMessage);
            com.ellenia.direto.utils.BindingAdapterKt.setMutableVisibility(this.storeRecyclerView, viewModelListVisibility);
        }
        // Only a full invalidation sets the listener; mCallback1 never changes, so setting it
        // again on model swaps would change nothing.
        if ((dirtyFlags & 0x2L) != 0) {
            this.buttonYes.setOnClickListener(mCallback1);
        }
    }
    // Listener Stub Implementations
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            // Source id 1 is mCallback1 on the Yes button; no other id is handled, so any other id
            // does nothing.
            case 1: {
                // (v) -> viewModel.findNearestStore(ViewsKt.findActivity(v))
                com.ellenia.direto.viewmodel.BrandViewModel viewModel = mViewModel;
                // A click before any model is set, or on a view for which findActivity yields
                // null, is ignored.
                if (viewModel != null) {
                    android.support.v4.app.FragmentActivity activity = com.ellenia.direto.extensions.ViewsKt.findActivity(callbackArg_0);
                    if (activity != null) {
                        viewModel.findNearestStore(activity);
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
