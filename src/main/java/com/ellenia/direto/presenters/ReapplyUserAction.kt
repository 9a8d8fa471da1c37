package com.ellenia.direto.presenters

import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.entity.User
import com.ellenia.direto.repositories.UserRepository

/**
 * With the store loaded, the signed-in user (known before the store, or not) is applied again, so
 * the user's promotions for this store are loaded.
 */
internal class ReapplyUserAction(private val presenter: ReviewOrderPresenter, private val store: Store) : () -> Unit {
    override fun invoke() {
        // Skips when the presenter has moved to another store since this action was made.
        // Otherwise the current user, which may be null, is passed in as if it had just changed.
        if (presenter.store?.id == store.id) {
            UserObserver<User>(presenter).onChanged(UserRepository.getInstance().getUser().value)
        }
    }
}
