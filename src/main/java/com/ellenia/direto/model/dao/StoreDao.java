package com.ellenia.direto.model.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.ellenia.direto.model.entity.Store;

/**
 * Room access for stores, keyed on id.
 */
@Dao
public interface StoreDao {

    @Query("SELECT * FROM store WHERE id = :id")
    Store findById(long id);
}
