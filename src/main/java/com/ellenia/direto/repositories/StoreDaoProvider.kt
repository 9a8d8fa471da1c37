/*
 * Returns the store DAO from the application database each time it is invoked.
 */
package com.ellenia.direto.repositories

import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.model.dao.StoreDao

internal object StoreDaoProvider : () -> StoreDao {
    override operator fun invoke() = DeliveryApplication.instance.database.storeDao()
}
