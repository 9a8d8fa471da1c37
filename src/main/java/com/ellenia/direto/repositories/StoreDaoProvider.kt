package com.ellenia.direto.repositories

import com.ellenia.direto.base.DeliveryApplication

internal object StoreDaoProvider : () -> DeliveryDatabase.StoreDao {
    /**
     * Looks up the DAO through the application instance on each call.
     */
    override operator fun invoke() = DeliveryApplication.instance.database.storeDao()
}
