package com.ellenia.direto.model.dao;

import android.arch.persistence.room.InvalidationTracker;

import java.util.Set;

/**
 * Observer of the "appconfig" table for AppConfigDao_Impl$3: an invalidation makes the live data
 * read the row again.
 */
class AppConfigDao_Impl$3$1 extends InvalidationTracker.Observer {

    final AppConfigDao_Impl$3 liveData;

    AppConfigDao_Impl$3$1(AppConfigDao_Impl$3 appConfigDao_Impl$3, String table) {
        super(table);
        this.liveData = appConfigDao_Impl$3;
    }

    @Override
    public final void onInvalidated(Set<String> tables) {
        this.liveData.invalidate();
    }
}
