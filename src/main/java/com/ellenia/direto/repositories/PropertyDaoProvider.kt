/*
 * Returns the property DAO from the application database each time it is invoked.
 */
package com.ellenia.direto.repositories

import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.model.dao.PropertyDao

internal object PropertyDaoProvider : () -> PropertyDao {
    override operator fun invoke() = DeliveryApplication.instance.database.propertyDao()
}
