package com.ellenia.direto.model.dao;

import android.arch.persistence.room.RoomDatabase;

/**
 * Room DAO for the user_message table; the DAO declares no queries yet.
 */
public class UserMessageDao_Impl implements UserMessageDao {
    private final RoomDatabase database;

    /**
     * Keeps only the database; there are no statements to prepare.
     */
    public UserMessageDao_Impl(RoomDatabase database) {
        this.database = database;
    }
}
