/*
 * Returns the user DAO from the application database on each call.
 */
package com.ellenia.direto.repositories

import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.model.dao.UserDao

internal object UserDaoProvider : () -> UserDao {
    override operator fun invoke() = DeliveryApplication.instance.database.userDao()
}
