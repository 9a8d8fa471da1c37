/*
 * Acts as a UserDao factory that returns a new UserDaoProvider on each call.
 */
package com.ellenia.direto.repositories

import com.ellenia.direto.model.dao.UserDao

internal object UserDaoInitializer : Function0<UserDao> {
    override fun invoke(): UserDao {
        return UserDaoProvider()
    }

}
