package com.ellenia.direto.model.dao;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.ellenia.direto.model.entity.User;

/**
 * Room DAO for the user table; it only reads.
 */
public class UserDao_Impl implements UserDao {
    private final RoomDatabase database;

    public UserDao_Impl(RoomDatabase database) {
        this.database = database;
    }

    /**
     * Only the first row is read; an empty table yields null.
     */
    @Override
    public User current() {
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM user LIMIT 1", 0);

        Cursor query = this.database.query(roomQuery);

        try {
            int columnIndexOrThrow = query.getColumnIndexOrThrow("uid");
            int columnIndexOrThrow1 = query.getColumnIndexOrThrow("id");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("email");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("document");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("first_name");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("last_name");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("telephone");

            User user;
            if (query.moveToFirst()) {
                user = new User();

                // uid is NOT NULL, so it is read without an isNull check.
                user.uid = query.getLong(columnIndexOrThrow);
                user.id = (query.isNull(columnIndexOrThrow1) ? null : query.getLong(columnIndexOrThrow1));
                user.email = (query.getString(columnIndexOrThrow2));
                user.document = (query.getString(columnIndexOrThrow3));
                user.firstName = (query.getString(columnIndexOrThrow4));
                user.lastName = (query.getString(columnIndexOrThrow5));
                user.telephone = (query.getString(columnIndexOrThrow6));
            } else {
                user = null;
            }
            return user;
        } finally {
            query.close();
            roomQuery.release();
        }
    }
}
