package com.ellenia.direto.model.dao;

import com.ellenia.direto.model.entity.User;

/**
 * Room access for the signed-in user.
 */
public interface UserDao {

    /**
     * Reads the first user row; returns null while no user is signed in.
     */
    User current();

    /**
     * Keeps the signed-in user as the one row, replacing the one before.
     */
    void save(User user);

    /**
     * Forgets the signed-in user.
     */
    void clear();
}
