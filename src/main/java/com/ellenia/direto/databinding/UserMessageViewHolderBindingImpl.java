/*
 * Connects a user message row's views to a UserMessageViewModel. Setting a model, or calling
 * invalidateAll, sets dirty bits and asks for a rebind. executeBindings then reads the model's
 * visibility, title and message LiveData and passes them to the app's binding adapters. Bit 0x1
 * marks a new view model and bit 0x2 a full refresh. Every read or write of the bits happens while
 * holding the object's lock, because a rebind can run while a new model is being set.
 */
package com.ellenia.direto.databinding;

import com.ellenia.direto.BR;
import android.view.View;

/**
 * Binds layout user_message_view_holder to its UserMessageViewModel.
 */
public class UserMessageViewHolderBindingImpl extends UserMessageViewHolderBinding {

    /**
     * Maps each view id in the layout to its slot in the array that mapBindings fills. Slot 0 is
     * the root, so the ids take slots 1 to 5.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.messageContent, 1);
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.icon, 2);
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.titleText, 3);
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.messageText, 4);
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.closeButton, 5);
    }
    // views
    private final android.widget.FrameLayout mboundView0;
    // variables
    // values
    // listeners

    public UserMessageViewHolderBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Asks mapBindings for 6 slots, the root plus the five ids, placed in the array as
        // sViewsWithIds lays out.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sViewsWithIds));
    }
    private UserMessageViewHolderBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            );
        // Slot 0 is the root FrameLayout. Its layout tag is cleared, and setRootTag then tags the
        // root with this binding so the binding can be found from the view.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags with 0x2 alone. executeBindings tests the mask 0x3, so this
                // bit on its own refreshes all three views.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Nonzero flags mean a rebind has been requested but executeBindings has not yet
            // cleared them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Any other variable id does not belong to this layout. Returning false tells the caller
        // it was ignored.
        if (BR.viewModel == variableId) {
            setViewModel((com.ellenia.direto.viewmodel.UserMessageViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(com.ellenia.direto.viewmodel.UserMessageViewModel ViewModel) {
        // The model is stored before the flag is set, so the rebind that follows reads this model.
        // Null is accepted, and the adapters then receive null LiveData.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so a field change never
        // triggers a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock. A setViewModel that arrives during a
        // bind therefore sets new bits and requests another pass rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.arch.lifecycle.MutableLiveData<java.lang.Integer> viewModelVisibility = null;
        android.arch.lifecycle.MutableLiveData<java.lang.String> viewModelTitle = null;
        android.arch.lifecycle.MutableLiveData<java.lang.String> viewModelMessage = null;
        com.ellenia.direto.viewmodel.UserMessageViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x3L) != 0) {

            // With a null model the three LiveData stay null, and the adapters below still run
            // with those nulls.
            if ((dirtyFlags & 0x3L) != 0 && viewModel != null) {
                    // read viewModel.visibility
                    viewModelVisibility = viewModel.getVisibility();
                    // read viewModel.title
                    viewModelTitle = viewModel.getTitle();
                    // read viewModel.message
                    viewModelMessage = viewModel.getMessage();
            }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // The LiveData objects themselves are passed to the adapters, not their current
            // values.
            com.ellenia.direto.utils.BindingAdapterKt.setMutableVisibility(this.messageContent, viewModelVisibility);
            com.ellenia.direto.utils.BindingAdapterKt.setMutableText(this.titleText, viewModelTitle);
            com.ellenia.direto.utils.BindingAdapterKt.setMutableText(this.messageText, viewModelMessage);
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
