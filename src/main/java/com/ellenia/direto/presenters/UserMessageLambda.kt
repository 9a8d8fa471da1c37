/*
 * Sets the given user message on the store fragment's menu adapter and is skipped when the adapter
 * is null. UserMessageIdLambda removes it by id.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.StoreFragment
import com.ellenia.direto.model.UserMessage

class UserMessageLambda(
  private val outer: UserMessagesObserver,
  private val message: UserMessage
) : (StoreFragment) -> (Unit) {
  override fun invoke(storeFragment: StoreFragment) {
    storeFragment.menuAdapter?.setUserMessage(message)
  }
}
