/*
 * Returns a new UserRepository on every call, with no instance cached or shared.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.repositories.UserRepository

/**
 * Action provides a user repository.
 */
object UserRepositoryProvider : (() -> UserRepository) {
    override fun invoke(): UserRepository {
        return UserRepository();
    }
}
