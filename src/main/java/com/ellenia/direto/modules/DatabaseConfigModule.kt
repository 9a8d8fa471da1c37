package com.ellenia.direto.modules

import com.ellenia.direto.base.AppDatabase
import com.ellenia.direto.base.DeliveryApplication

object DatabaseConfigModule {

    @JvmStatic
    fun getDatabase(): AppDatabase {
        // Each call asks the application for its one database, the one the repositories use.
        return DeliveryApplication.getInstance().database
    }
}
