package com.ellenia.direto.model.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.ellenia.direto.model.entity.AppConfig;

/**
 * Room access for the app config, a table of one row.
 */
@Dao
public interface AppConfigDao {

    @Query("SELECT * FROM appconfig LIMIT 1")
    LiveData<AppConfig> getAppConfig();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(AppConfig appConfig);
}
