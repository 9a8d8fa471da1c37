package com.ellenia.direto.model.dao;

import com.ellenia.direto.model.entity.Store;

/**
 * Room access for stores, keyed on id.
 */
public interface StoreDao {

    /** Reads the store row of the given id; null when there is none. */
    Store findById(long id);

    /** Stores the store, replacing the row of the same id. */
    void insert(Store store);
}
