/*
 * Returns the item DAO from the application database on each call.
 */
package com.ellenia.direto.repositories

import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.model.dao.ItemDao

internal object ItemDaoProvider : () -> ItemDao {
    override operator fun invoke() = DeliveryApplication.instance.database.itemDao()
}
