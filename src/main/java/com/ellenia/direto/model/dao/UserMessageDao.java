package com.ellenia.direto.model.dao;

import android.arch.persistence.room.Dao;

/**
 * Room access for user messages; nothing reads or writes them yet.
 */
@Dao
public interface UserMessageDao {
}
