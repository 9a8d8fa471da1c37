package com.ellenia.direto.holders.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.view.View;

import com.ellenia.direto.model.entity.Store;
import com.ellenia.direto.viewmodel.BaseViewModel;
import com.ellenia.direto.viewmodel.BrandViewModel;

/**
 * One store of the brand's list: its name, its address and whether it takes orders now; a tap
 * opens it.
 */
public final class StoreViewModel extends BaseViewModel {

    public final MutableLiveData<String> name;
    public final MutableLiveData<String> address;
    /** VISIBLE (0) when the store does not take orders now, GONE (8) otherwise. */
    public final MutableLiveData<Integer> closedVisibility;

    private final Store store;
    private final BrandViewModel brandViewModel;

    /**
     * Each value is read from the store once, here. The row does not follow later changes to the
     * store.
     */
    public StoreViewModel(Store store, BrandViewModel brandViewModel) {
        this.store = store;
        this.brandViewModel = brandViewModel;
        this.name = new MutableLiveData<>();
        this.address = new MutableLiveData<>();
        this.closedVisibility = new MutableLiveData<>();
        this.name.setValue(store.getName());
        // store.getAddress() must not return null, or construction throws.
        this.address.setValue(store.getAddress().getFullAddress());
        // setValue needs the main thread, so the view model must be built there.
        this.closedVisibility.setValue(store.isOpenForOrders() ? View.GONE : View.VISIBLE);
    }

    public void onStoreClick(View view) {
        brandViewModel.openStore(store);
    }
}
