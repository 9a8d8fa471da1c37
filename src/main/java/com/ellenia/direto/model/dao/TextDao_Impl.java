/*
 * Writes store texts through an INSERT OR REPLACE adapter and exposes one text, chosen by store id
 * and key, as LiveData. That LiveData is recomputed whenever the text table changes.
 */
package com.ellenia.direto.model.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.ellenia.direto.model.entity.Text;

import java.util.List;
import java.util.Set;

/**
 * Room DAO for the text table; each write runs in its own transaction.
 */
public class TextDao_Impl implements TextDao {
    private final RoomDatabase database;

    /**
     * Compiles the four-column statement once; insert runs it once for each text passed.
     */
    private final EntityInsertionAdapter insertionAdapter;

    public TextDao_Impl(RoomDatabase database) {
        this.database = database;

        // INSERT OR REPLACE: a text whose (stores_id, key) is already stored replaces that row
        // through the unique index.
        this.insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `text`(`uid`,`stores_id`,`key`,`value`) VALUES (?,?,?,?)";
            }

            @Override
            public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
                Text text = (Text) obj;

                // uid and storesId are objects that may be unset; a null one is bound as SQL NULL.
                if (text.uid == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindLong(1, text.uid.longValue());
                }
                if (text.storesId == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindLong(2, text.storesId.longValue());
                }
                // key and value are NOT NULL.
                supportSQLiteStatement.bindString(3, text.key);
                supportSQLiteStatement.bindString(4, text.value);
            }
        };
    }

    /**
     * All texts are inserted in one transaction; the ids come back in the order given.
     */
    @Override
    public List<Long> insert(Text... texts) {
        this.database.beginTransaction();

        try {
            // If any text fails, setTransactionSuccessful is skipped and endTransaction undoes the
            // texts already inserted, so either all are stored or none.
            List<Long> ids = this.insertionAdapter.insertAndReturnIdsList(texts);
            this.database.setTransactionSuccessful();

            return ids;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * The live data computes the row again whenever the text table is invalidated; the query is
     * released only when the live data is collected.
     */
    @Override
    public LiveData<Text> findByStoreAndKey(long storeId, String key) {
        // key is quoted because KEY is an SQLite keyword. Both arguments are bound once here, and
        // every recompute reuses them.
        final RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM text WHERE stores_id = ? AND `key` = ?", 2);
        roomQuery.bindLong(1, storeId);
        roomQuery.bindString(2, key);

        return new ComputableLiveData<Text>() {
            // Kept in a field because the tracker holds it only weakly; without the field the
            // observer could be collected and updates would stop.
            private InvalidationTracker.Observer observer;

            @Override
            protected Text compute() {
                // Registered once, on the first compute.
                if (this.observer == null) {
                    this.observer = new InvalidationTracker.Observer("text") {
                        @Override
                        public void onInvalidated(Set<String> tables) {
                            invalidate();
                        }
                    };
                    database.getInvalidationTracker().addWeakObserver(this.observer);
                }
                Cursor query = database.query(roomQuery);
                try {
                    // The indexes are looked up before the cursor moves, so a missing column
                    // throws even when no row matches.
                    int columnIndexOrThrow = query.getColumnIndexOrThrow("uid");
                    int columnIndexOrThrow1 = query.getColumnIndexOrThrow("stores_id");
                    int columnIndexOrThrow2 = query.getColumnIndexOrThrow("key");
                    int columnIndexOrThrow3 = query.getColumnIndexOrThrow("value");

                    Text text;
                    // Only the first matching row is read; when nothing matches, the value becomes
                    // null.
                    if (query.moveToFirst()) {
                        text = new Text();
                        // SQL NULL in uid or stores_id is mapped back to a null object instead of
                        // 0.
                        text.uid = (query.isNull(columnIndexOrThrow) ? null : query.getLong(columnIndexOrThrow));
                        text.storesId = (query.isNull(columnIndexOrThrow1) ? null : query.getLong(columnIndexOrThrow1));
                        text.key = (query.getString(columnIndexOrThrow2));
                        text.value = (query.getString(columnIndexOrThrow3));
                    } else {
                        text = null;
                    }
                    return text;
                } finally {
                    query.close();
                }
            }

            @Override
            protected void finalize() {
                roomQuery.release();
            }
        }.getLiveData();
    }
}
