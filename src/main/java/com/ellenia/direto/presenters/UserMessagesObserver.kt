package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import com.ellenia.direto.model.UserMessage

/**
 * Shows each of the store's messages on the menu.
 */
class UserMessagesObserver(private val presenter: StorePresenter) : Observer<List<UserMessage>> {
    override fun onChanged(messages: List<UserMessage>?) {
        // A null list shows nothing. Each message is its own view action and is queued while the
        // view is detached.
        messages?.forEach { presenter.withView(UserMessageLambda(this, it)) }
    }
}
