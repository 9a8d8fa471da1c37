package com.ellenia.direto.model.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.ellenia.direto.model.entity.Address;

/**
 * Room access for addresses. The unique _selected_at_store keeps one address per store, so an
 * insert for a store replaces the one it had.
 */
@Dao
public interface AddressDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(Address address);

    @Query("SELECT * FROM address WHERE _selected_at_store = :store")
    LiveData<Address> getAddress(long store);

    /**
     * The blocking form of getAddress: id is the store (and so the cart) the address is selected
     * at, not the server's address id.
     */
    @Query("SELECT * FROM address WHERE _selected_at_store = :id")
    Address findById(long id);
}
