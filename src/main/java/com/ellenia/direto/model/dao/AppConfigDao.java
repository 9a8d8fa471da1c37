package com.ellenia.direto.model.dao;

import android.arch.lifecycle.LiveData;

import com.ellenia.direto.model.entity.AppConfig;

/**
 * Room access for the app config, a table of one row.
 */
public interface AppConfigDao {

    /** Reads the first row of appconfig. */
    LiveData<AppConfig> getAppConfig();

    /** Inserts the config, replacing the row of the same id. */
    long insert(AppConfig appConfig);
}
