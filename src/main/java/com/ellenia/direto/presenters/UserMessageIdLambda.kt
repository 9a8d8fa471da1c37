/*
 * Removes a user message from the store fragment's menu adapter by id. Nothing happens when there
 * is no adapter.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.StoreFragment
import com.ellenia.direto.model.UserMessage

class UserMessageIdLambda(private val message: UserMessage) : (StoreFragment) -> (Unit) {
  override fun invoke(storeFragment: StoreFragment) {
    // A message with a null id is removed using 0L.
    val messageId = message.id ?: 0L
    storeFragment.menuAdapter?.removeUserMessage(messageId)
  }
}
