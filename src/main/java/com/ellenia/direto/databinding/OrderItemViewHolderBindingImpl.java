/*
 * Keeps an order-item row in step with its OrderItemViewModel: four LiveData strings go to the
 * text views, and a LiveData Boolean drives the root layout's selected state. Changes are recorded
 * as bits in mDirtyFlags: 0x1 for the selected LiveData, 0x2 for the model and 0x4 for a full
 * invalidate. Each entry point then asks the base class to schedule executeBindings. That pass
 * reads the model, re-registers the observer on viewModel.selected as local field 0, and updates
 * only the views whose bits are set, so a selection change alone does not touch the texts.
 */
package com.ellenia.direto.databinding;

import com.ellenia.direto.BR;
import android.view.View;

/**
 * Binds layout order_item_view_holder to its OrderItemViewModel.
 */
public class OrderItemViewHolderBindingImpl extends OrderItemViewHolderBinding {

    /**
     * Slots 1 to 4 of the mapBindings array hold amountText, nameText, priceText and
     * propertiesText, in that order. Slot 0 holds the root LinearLayout.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.amountText, 1);
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.nameText, 2);
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.priceText, 3);
        sViewsWithIds.put(com.ellenia.toshiroSushi.R.id.propertiesText, 4);
    }
    // views
    private final android.widget.LinearLayout mboundView0;
    // variables
    // values
    // listeners

    public OrderItemViewHolderBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Five slots: the root plus the four mapped text views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sViewsWithIds));
    }
    private OrderItemViewHolderBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: slot 0 tracks viewModel.selected. It is registered in executeBindings
        // and reported through onFieldChange.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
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
                // 0x4 lies inside both the 0x6 and 0x7 masks, so a full invalidate refreshes the
                // texts and the selection alike.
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
        // Only viewModel is a known variable; any other id returns false.
        if (BR.viewModel == variableId) {
            setViewModel((com.ellenia.direto.holders.viewmodel.OrderItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(com.ellenia.direto.holders.viewmodel.OrderItemViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 refreshes both the texts and the selection, since a new model can carry a
            // different selected LiveData.
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is viewModel.selected; its observer reaches this case when the
                // LiveData value changes.
                return onChangeViewModelSelected((android.arch.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelSelected(android.arch.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelSelected, int fieldId) {
        // Only BR._all counts as a change. In that case bit 0x1 is set, and returning true tells
        // the base class to schedule a rebind.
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
            // Taken and cleared under the lock, so a bit set during the view updates survives for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.arch.lifecycle.MutableLiveData<java.lang.String> viewModelAmountText = null;
        android.arch.lifecycle.MutableLiveData<java.lang.String> viewModelName = null;
        android.arch.lifecycle.MutableLiveData<java.lang.String> viewModelPriceText = null;
        android.arch.lifecycle.MutableLiveData<java.lang.String> viewModelPropertiesText = null;
        android.arch.lifecycle.MutableLiveData<java.lang.Boolean> viewModelSelected = null;
        java.lang.Boolean viewModelSelectedGetValue = null;
        com.ellenia.direto.holders.viewmodel.OrderItemViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x7L) != 0) {

            // The texts are read only when the model or a full invalidate is dirty. For a
            // selection-only change they stay null and are not applied below.
            if ((dirtyFlags & 0x6L) != 0 && viewModel != null) {
                    // read viewModel.amountText
                    viewModelAmountText = viewModel.amountText;
                    // read viewModel.name
                    viewModelName = viewModel.name;
                    // read viewModel.priceText
                    viewModelPriceText = viewModel.priceText;
                    // read viewModel.propertiesText
                    viewModelPropertiesText = viewModel.propertiesText;
            }

            // The selection is handled on any of the three bits, because the observed LiveData
            // must be re-read and re-registered whenever the model may have changed.
            if ((dirtyFlags & 0x7L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.selected
                        viewModelSelected = viewModel.selected;
                    }
                    // Passing null (no model, or no selected LiveData) drops the observer on local
                    // field 0. Passing a new LiveData moves the observer to it, so changes to the
                    // old model's LiveData stop reaching this row.
                    updateLiveDataRegistration(0, viewModelSelected);

                    if (viewModelSelected != null) {
                        // read viewModel.selected.getValue()
                        viewModelSelectedGetValue = viewModelSelected.getValue();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {
            // When the model is null, each of these receives a null LiveData reference.
            com.ellenia.direto.utils.BindingAdapterKt.setMutableText(this.amountText, viewModelAmountText);
            com.ellenia.direto.utils.BindingAdapterKt.setMutableText(this.nameText, viewModelName);
            com.ellenia.direto.utils.BindingAdapterKt.setMutableText(this.priceText, viewModelPriceText);
            com.ellenia.direto.utils.BindingAdapterKt.setMutableText(this.propertiesText, viewModelPropertiesText);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // safeUnbox turns a null Boolean into false, so a missing model or an unset value
            // leaves the row unselected. Example: selected going from false to true gives mask
            // 0x1. Since 0x1 & 0x6 is 0, the texts are skipped, while 0x1 & 0x7 is 1, so only
            // setSelected(true) runs.
            this.mboundView0.setSelected(safeUnbox(viewModelSelectedGetValue));
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.selected
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
    //end
}
