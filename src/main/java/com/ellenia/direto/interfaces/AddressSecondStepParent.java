package com.ellenia.direto.interfaces;

import com.ellenia.direto.model.entity.Address;

/**
 * Host of the second address step: it gets the confirmed address, or goes back to the list.
 */
public interface AddressSecondStepParent {
    /**
     * ZipCodeFragment removes the second step and shows the zip form again.
     */
    public void showLocationList();

    public void onAddressSelected(Address address);
}
