package com.ellenia.direto.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.view.View
import com.ellenia.direto.model.UserMessage

/**
 * A message from the store shown in the menu, which the user closes. A holder reuses it for each
 * message it shows.
 */
class UserMessageViewModel : BaseViewModel() {

    val title = MutableLiveData<String>()
    val message = MutableLiveData<String>()
    /** GONE once the message is read, so a closed message stays hidden when shown again. */
    val visibility = MutableLiveData<Int>()

    var userMessage: UserMessage? = null
        set(value) {
            field = value
            // A null message counts as unread, so the holder shows it.
            visibility.value = if (value?.read == true) View.GONE else View.VISIBLE
        }

    fun onCloseClick() {
        userMessage?.read = true
        // Hidden at once; the setter only runs again when a message is assigned.
        visibility.value = View.GONE
    }
}
