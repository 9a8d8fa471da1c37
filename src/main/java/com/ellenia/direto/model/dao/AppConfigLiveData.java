/*
 * Live result of the app configuration query. Each computation runs the held query on the DAO's
 * database and maps the first row into an AppConfig, or returns null when there are no rows. The
 * query object lives as long as this instance and is released when it is finalized.
 */
package com.ellenia.direto.model.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.ellenia.direto.model.entity.AppConfig;

class AppConfigLiveData extends ComputableLiveData {
    
    /**
     * Kept in a field because the invalidation tracker holds it only weakly. Without this
     * reference it could be collected and stop receiving table notifications.
     */
    private InvalidationTracker.Observer observer;
    final AppConfigDao_Impl appConfigDao;
    final RoomSQLiteQuery query;

    AppConfigLiveData(AppConfigDao_Impl appConfigDao, RoomSQLiteQuery query) {
        this.appConfigDao = appConfigDao;
        this.query = query;
    }

    @Override
    public final Object compute() {
        return queryConfig();
    }

    private AppConfig queryConfig() {
        AppConfig appConfig;
        // The observer is registered only on the first computation; later ones reuse it.
        if (this.observer == null) {
            this.observer = new AppConfigTableObserver(this, "appconfig");
            this.appConfigDao.database.getInvalidationTracker().addWeakObserver(this.observer);
        }
        Cursor cursor = this.appConfigDao.database.query(this.query);
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("id");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("min_app_version");
            // Only the first row is mapped; any further rows are ignored.
            if (cursor.moveToFirst()) {
                appConfig = new AppConfig();
                appConfig.id = cursor.getLong(columnIndexOrThrow);
                appConfig.minAppVersion = cursor.getString(columnIndexOrThrow2);
            } else {
                appConfig = null;
            }
            return appConfig;
        } finally {
            cursor.close();
        }
    }

    @Override
    protected void finalize() {
        this.query.release();
    }
}
