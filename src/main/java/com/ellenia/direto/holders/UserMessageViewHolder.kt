/*
 * Renders a dismissible user message row in the menu list. bind casts the row to a user-message
 * row and copies its title and message into a view model that is created once and shared across
 * binds. It then attaches that model to the data binding, wires the close button to the model's
 * close handler and tints the info icon. create inflates the layout through data binding and wraps
 * it in this holder.
 */
package com.ellenia.direto.holders

import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.support.v4.graphics.drawable.DrawableCompat
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import com.ellenia.direto.R
import com.ellenia.direto.adapters.MenuAdapter
import com.ellenia.direto.databinding.UserMessageViewHolderBinding
import com.ellenia.direto.utils.AppSettings
import com.ellenia.direto.viewmodel.UserMessageViewModel
import com.jakewharton.rxbinding.view.clicks

import rx.Observable

class UserMessageViewHolder(private val binding: UserMessageViewHolderBinding) : BaseViewHolder<MenuAdapter.ItemRow>(binding.root) {

    /**
     * Created on first bind and reused for every later row this holder shows, so each bind
     * overwrites its fields instead of making a new model.
     */
    private val viewModel: UserMessageViewModel by lazy { UserMessageViewModel() }

    override fun bind(row: MenuAdapter.ItemRow?) {
        // A null row stays null through the safe cast, so title and message are set to null; any
        // non-null row that is not AdapterUserMessage throws ClassCastException.
        val userMessageRow: MenuAdapter.AdapterUserMessage? = row as MenuAdapter.AdapterUserMessage?

        viewModel.userMessage = userMessageRow?.userMessage
        viewModel.title.setValue(userMessageRow?.userMessage?.title)
        viewModel.message.setValue(userMessageRow?.userMessage?.message)

        binding.viewModel = viewModel

        binding.root.apply {
            val closeButton = findViewById<ImageView>(R.id.closeButton)
            closeButton.clicks().closeClickAction(this@UserMessageViewHolder)

            // Info icon tinted with the store's primary color
            val d = DrawableCompat.wrap(resources.getDrawable(com.ellenia.toshiroSushi.R.drawable.ic_outline_info_24px))

            DrawableCompat.setTint(d, AppSettings.default.primaryColor)
            findViewById<ImageView>(R.id.icon).run {
                setImageDrawable(d)
            }

        }
    }

    /**
     * Declared as an extension inside the holder so the subscriber can reach the private view
     * model; every emitted click goes to onCloseClick.
     */
    private fun Observable<Unit>.closeClickAction(holder: UserMessageViewHolder) =
        subscribe {
            holder.viewModel.onCloseClick()
        }

    companion object {
        fun create(parent: ViewGroup): BaseViewHolder<MenuAdapter.ItemRow> {
            val binding: ViewDataBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context),
                    com.ellenia.toshiroSushi.R.layout.user_message_view_holder, parent, false)
            // The cast succeeds only if the inflated layout's generated binding is
            // UserMessageViewHolderBinding; otherwise it throws ClassCastException.
            return UserMessageViewHolder(binding as UserMessageViewHolderBinding)
        }
    }
}
