package com.ellenia.direto.model.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.ellenia.direto.model.entity.Text;

import java.util.List;

/**
 * Room access for store texts. The unique (stores_id, key) makes an insert replace the store's
 * text of the same key.
 */
@Dao
public interface TextDao {

    @Query("SELECT * FROM text WHERE stores_id = :storeId AND `key` = :key")
    LiveData<Text> findByStoreAndKey(long storeId, String key);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insert(Text... texts);
}
