package com.ellenia.direto.model.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;

import com.ellenia.direto.model.entity.AppConfig;

/**
 * Room DAO for the appconfig table. The database is package-visible because the live query
 * (AppConfigLiveData) reads through it.
 */
public class AppConfigDao_Impl implements AppConfigDao {
    final RoomDatabase database;

    private final EntityInsertionAdapter insertionAdapter;

    public AppConfigDao_Impl(RoomDatabase database) {
        this.database = database;

        // INSERT OR REPLACE: a config of an id already stored replaces that row.
        this.insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `appconfig`(`id`,`min_app_version`) VALUES (?,?)";
            }

            @Override
            public final void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
                AppConfig appConfig = (AppConfig) obj;

                supportSQLiteStatement.bindLong(1, appConfig.id);
                // bindString does not take null, so a missing minAppVersion is bound as SQL NULL
                // instead.
                if (appConfig.minAppVersion == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, appConfig.minAppVersion);
                }
            }
        };
    }

    /**
     * The query stays with the live data, which releases it when collected.
     */
    @Override
    public LiveData<AppConfig> getAppConfig() {
        // Without ORDER BY, if the table ever held several rows, which one comes first would be up
        // to SQLite.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM appconfig LIMIT 1", 0);

        return new AppConfigLiveData(this, roomQuery).getLiveData();
    }

    @Override
    public long insert(AppConfig appConfig) {
        // The insert runs in its own transaction; if it throws, the transaction is not marked
        // successful and the write is rolled back.
        this.database.beginTransaction();

        try {
            long id = this.insertionAdapter.insertAndReturnId(appConfig);
            this.database.setTransactionSuccessful();

            return id;
        } finally {
            this.database.endTransaction();
        }
    }
}
