package com.ellenia.direto.model.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.ellenia.direto.model.entity.User;

/**
 * Room access for the signed-in user.
 */
@Dao
public interface UserDao {

    /**
     * Returns null while no user is signed in.
     */
    @Query("SELECT * FROM user LIMIT 1")
    User current();
}
