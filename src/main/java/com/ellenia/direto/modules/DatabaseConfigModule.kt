package com.ellenia.direto.modules

import com.ellenia.direto.base.AppDatabase
import com.ellenia.direto.base.DeliveryApplication

object DatabaseConfigModule {

    fun getDatabase(): AppDatabase {
        // Each call asks the application to create the database.
        return DeliveryApplication.getInstance().createDatabase()
    }
}
