package com.ellenia.direto.model.dao;

import android.arch.lifecycle.LiveData;

import com.ellenia.direto.model.entity.Address;

/**
 * Room access for addresses. The unique _selected_at_store keeps one address per store, so an
 * insert for a store replaces the one it had.
 */
public interface AddressDao {

    /** Inserts the address, replacing the one selected at the same store. */
    long insert(Address address);

    /** Reads the address whose _selected_at_store is the given store. */
    LiveData<Address> getAddress(long store);

    /**
     * The blocking form of getAddress: id is the store (and so the cart) the address is selected
     * at, not the server's address id.
     */
    Address findById(long id);
}
