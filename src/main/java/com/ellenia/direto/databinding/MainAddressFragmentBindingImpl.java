/*
 * Binds the main address screen to a MainAddressViewModel with three dirty flags: 0x1 when the
 * observed themeColor LiveData changes, 0x2 when a new model is set, 0x4 for a full invalidation.
 * executeBindings takes and clears them under the lock, then pushes the brand name, visibilities,
 * error text and retry listener only when the model or everything changed, and the header color on
 * any flag. themeColor is the one LiveData this binding observes, registered again on each pass at
 * local field 0.
 */
package com.ellenia.direto.databinding;

import com.ellenia.direto.BR;
import android.view.View;

/**
 * Binds layout main_address_fragment to its MainAddressViewModel.
 */
public class MainAddressFragmentBindingImpl extends MainAddressFragmentBinding {

    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.brandHeader, 1);
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.brandNameText, 2);
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.progressBar, 3);
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.errorText, 4);
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.storeListContainer, 5);
    }
    // views
    private final android.widget.LinearLayout mboundView0;
    // variables
    // values
    // listeners

    public MainAddressFragmentBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Slots 1 to 5 hold the views with an id and slot 0 the root, hence 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sViewsWithIds));
    }
    private MainAddressFragmentBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: slot 0 holds the themeColor registration made in executeBindings.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ProgressBar) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.FrameLayout) bindings[5]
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
                // The full-rebind bit is 0x4 here because 0x1 belongs to themeColor; this
                // assignment replaces the all-ones start value.
                mDirtyFlags = 0x4L;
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
        if (BR.viewModel == variableId) {
            setViewModel((com.ellenia.direto.viewmodel.MainAddressViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(com.ellenia.direto.viewmodel.MainAddressViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Flag 0x2 passes both the 0x6 and 0x7 masks, so a new model refreshes every view and
            // moves the themeColor observer to the new model's LiveData.
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the themeColor LiveData registered in executeBindings; no other
                // local field exists, so other ids return false.
                return onChangeViewModelThemeColor((android.arch.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelThemeColor(android.arch.lifecycle.MutableLiveData<java.lang.Integer> ViewModelThemeColor, int fieldId) {
        // Only a whole-value change marks flag 0x1; returning true tells ViewDataBinding to
        // schedule a rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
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
        android.arch.lifecycle.MutableLiveData<java.lang.String> viewModelBrandName = null;
        android.arch.lifecycle.MutableLiveData<java.lang.Integer> viewModelProgressVisibility = null;
        android.arch.lifecycle.MutableLiveData<java.lang.String> viewModelErrorText = null;
        android.arch.lifecycle.MutableLiveData<java.lang.Integer> viewModelListVisibility = null;
        android.view.View.OnClickListener viewModelRetryClickListener = null;
        android.arch.lifecycle.MutableLiveData<java.lang.Integer> viewModelThemeColor = null;
        java.lang.Integer viewModelThemeColorGetValue = null;
        com.ellenia.direto.viewmodel.MainAddressViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x7L) != 0) {

            // Example: a themeColor emission alone leaves flags at 0x1, which fails this 0x6 mask,
            // so the five getters are skipped and only the header color below is redone.
            if ((dirtyFlags & 0x6L) != 0 && viewModel != null) {
                    // read viewModel.brandName
                    viewModelBrandName = viewModel.getBrandName();
                    // read viewModel.progressVisibility
                    viewModelProgressVisibility = viewModel.getProgressVisibility();
                    // read viewModel.errorText
                    viewModelErrorText = viewModel.getErrorText();
                    // read viewModel.listVisibility
                    viewModelListVisibility = viewModel.getListVisibility();
                    // read viewModel.retryClickListener
                    viewModelRetryClickListener = viewModel.getRetryClickListener();
            }

            if ((dirtyFlags & 0x7L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.themeColor
                        viewModelThemeColor = viewModel.getThemeColor();
                    }
                    // Registering on every pass keeps the observer on the current model's
                    // LiveData; a null value here, as with no model, drops the registration.
                    updateLiveDataRegistration(0, viewModelThemeColor);

                    if (viewModelThemeColor != null) {
                        // read viewModel.themeColor.getValue()
                        viewModelThemeColorGetValue = viewModelThemeColor.getValue();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {
            com.ellenia.direto.utils.BindingAdapterKt.setMutableText(this.brandNameText, viewModelBrandName);
            com.ellenia.direto.utils.BindingAdapterKt.setMutableVisibility(this.progressBar, viewModelProgressVisibility);
            com.ellenia.direto.utils.BindingAdapterKt.setMutableText(this.errorText, viewModelErrorText);
            com.ellenia.direto.utils.BindingAdapterKt.setMutableVisibility(this.storeListContainer, viewModelListVisibility);
            // A null retry listener, as with no model, replaces any earlier listener on the error
            // text.
            this.errorText.setOnClickListener(viewModelRetryClickListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // safeUnbox turns a null color, from no model or an empty LiveData, into 0, which is a
            // fully transparent color.
            this.brandHeader.setBackgroundColor(safeUnbox(viewModelThemeColorGetValue));
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.themeColor
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
    //end
}
