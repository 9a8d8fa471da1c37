/*
 * Stores the signed-in user in a Room table kept to a single row. save deletes every row and then
 * inserts the new user, all in one transaction. clear deletes every row in its own transaction.
 * Both share clearRows, which borrows the reusable DELETE statement and hands it back. current
 * reads at most one row through a pooled query and maps it to a User, or returns null when the
 * table is empty. The insertion adapter and delete statement are built once, in the constructor,
 * against the same database.
 */
package com.ellenia.direto.model.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.ellenia.direto.model.entity.User;

import static com.ellenia.direto.model.dao.EmbeddedColumns.bindLong;
import static com.ellenia.direto.model.dao.EmbeddedColumns.bindString;

/**
 * Room DAO for the user table: one row, the signed-in user.
 */
public class UserDao_Impl implements UserDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter insertionAdapter;

    private final SharedSQLiteStatement clearStatement;

    public UserDao_Impl(RoomDatabase database) {
        this.database = database;

        // The adapter's insert call runs this INSERT with the user bound by bind; bind's indexes 1
        // to 7 must stay in step with the column list in the query.
        this.insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `user`(`uid`,`id`,`email`,`document`,`first_name`,`last_name`,`telephone`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public final void bind(SupportSQLiteStatement statement, Object obj) {
                User user = (User) obj;

                // uid is a primitive long bound directly; the other fields go through the
                // statically imported bindLong and bindString helpers.
                statement.bindLong(1, user.uid);
                bindLong(statement, 2, user.id);
                bindString(statement, 3, user.email);
                bindString(statement, 4, user.document);
                bindString(statement, 5, user.firstName);
                bindString(statement, 6, user.lastName);
                bindString(statement, 7, user.telephone);
            }
        };

        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `user`";
            }
        };
    }

    /**
     * The rows before are deleted in the same transaction, so current() reads this user.
     */
    @Override
    public void save(User user) {
        this.database.beginTransaction();
        try {
            // Deleting first leaves only the new user after commit, even when its uid differs from
            // the stored row's; INSERT OR REPLACE alone replaces only a conflicting row.
            clearRows();
            this.insertionAdapter.insert(user);
            // If the delete or the insert throws, this is skipped and endTransaction rolls back,
            // so the previous user is kept.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void clear() {
        this.database.beginTransaction();
        try {
            clearRows();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Called only inside the transactions of save and clear; the finally returns the statement for
     * reuse even when the delete throws.
     */
    private void clearRows() {
        SupportSQLiteStatement statement = this.clearStatement.acquire();
        try {
            statement.executeUpdateDelete();
        } finally {
            this.clearStatement.release(statement);
        }
    }

    @Override
    public User current() {
        // A pooled query with zero bind arguments; LIMIT 1 matches the single-row rule kept by
        // save.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM user LIMIT 1", 0);

        Cursor query = this.database.query(roomQuery);

        try {
            // Each lookup throws IllegalArgumentException if the column is missing from the
            // result, before any row is read.
            int columnIndexOrThrow = query.getColumnIndexOrThrow("uid");
            int columnIndexOrThrow1 = query.getColumnIndexOrThrow("id");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("email");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("document");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("first_name");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("last_name");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("telephone");

            User user;
            // moveToFirst is false on an empty table, as after clear, so the method returns null.
            if (query.moveToFirst()) {
                user = new User();

                // uid is NOT NULL, so it is read without an isNull check.
                user.uid = query.getLong(columnIndexOrThrow);
                // id is a nullable Long, so a NULL column is mapped to null via isNull rather than
                // read as a number.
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
            // Runs on every path, including a failed column lookup, closing the cursor and
            // releasing the pooled query.
            query.close();
            roomQuery.release();
        }
    }
}
