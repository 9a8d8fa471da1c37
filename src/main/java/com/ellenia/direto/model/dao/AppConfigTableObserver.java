package com.ellenia.direto.model.dao;

import android.arch.persistence.room.InvalidationTracker;

import java.util.Set;

/**
 * Observer of the "appconfig" table for AppConfigLiveData: an invalidation makes the live data
 * read the row again.
 */
class AppConfigTableObserver extends InvalidationTracker.Observer {

    final AppConfigLiveData liveData;

    AppConfigTableObserver(AppConfigLiveData liveData, String table) {
        super(table);
        this.liveData = liveData;
    }

    @Override
    public final void onInvalidated(Set<String> tables) {
        // invalidate makes the live data run compute again, which re-reads the appconfig row.
        this.liveData.invalidate();
    }
}
