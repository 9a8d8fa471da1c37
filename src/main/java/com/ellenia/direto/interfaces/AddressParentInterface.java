package com.ellenia.direto.interfaces;

import com.ellenia.direto.model.entity.Address;

/**
 * Receives the address the user chose in a child address screen.
 */
public interface AddressParentInterface {
    /**
     * ZipCodeFragment calls this with the address its second step confirmed.
     */
    public void onAddressChosen(Address address);
}
