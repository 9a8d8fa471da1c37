package com.ellenia.direto.model.dao;

import android.arch.lifecycle.LiveData;

import com.ellenia.direto.model.entity.Text;

import java.util.List;

/**
 * Room access for store texts. The unique (stores_id, key) makes an insert replace the store's
 * text of the same key.
 */
public interface TextDao {

    /** Reads the text of the given store and key. */
    LiveData<Text> findByStoreAndKey(long storeId, String key);

    /** Inserts the texts, each replacing the store's text of the same key. */
    List<Long> insert(Text... texts);
}
