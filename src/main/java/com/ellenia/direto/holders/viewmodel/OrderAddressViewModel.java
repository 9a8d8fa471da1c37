package com.ellenia.direto.holders.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.ellenia.direto.model.entity.Address;
import com.ellenia.direto.viewmodel.BaseViewModel;

/**
 * The address an order goes to, as one line for binding.
 */
public final class OrderAddressViewModel extends BaseViewModel {

    public final MutableLiveData<String> address;

    /**
     * A null address, or one with every part empty, leaves the text null.
     */
    public OrderAddressViewModel(Address address) {
        this.address = new MutableLiveData<>();
        // setValue, not postValue, so the constructor must run on the main thread.
        this.address.setValue(address != null ? address.getFullAddress() : null);
    }
}
