/*
 * Shows the notes field for an item and keeps the options presenter's title in step with it. bind
 * loads the presenter's title into the field and copies each later edit back through setNote,
 * which also logs an analytics event. It also hides the soft keyboard when the field loses focus.
 */
package com.ellenia.direto.holders

import android.content.Context
import android.support.design.widget.TextInputEditText
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import com.ellenia.direto.adapters.ItemOptionsAdapter
import com.ellenia.direto.extensions.firebaseAnalytics
import com.ellenia.direto.extensions.trackEvent
import com.ellenia.direto.fragments.ItemOptionsFragment
import com.ellenia.direto.presenters.ItemOptionsPresenter
import com.ellenia.toshiroSushi.R

class NoteViewHolder(view: View, private val fragment: ItemOptionsFragment)
    : BaseViewHolder<ItemOptionsAdapter.AdapterItem>(view) {

    override fun bind(item: ItemOptionsAdapter.AdapterItem) {
        itemView.findViewById<TextInputEditText>(com.ellenia.direto.R.id.notes).setText((fragment.presenter as ItemOptionsPresenter).title)
        itemView.findViewById<TextInputEditText>(com.ellenia.direto.R.id.notes).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                // afterTextChanged fires after every edit with the whole text, so the presenter
                // holds the full current note rather than a change; clearing the field stores an
                // empty string.
                setNote(this@NoteViewHolder, editable.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
        itemView.findViewById<TextInputEditText>(com.ellenia.direto.R.id.notes).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                // activity!! throws if the fragment is detached when focus leaves the field; flag
                // 0 hides the keyboard with no extra conditions.
                val imm = fragment.activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
            }
        }
    }

    companion object {

        /**
         * The setter is private, so only this class can change which layout create inflates.
         */
        var layoutId = R.layout.item_note
            private set

        fun create(
                group: ViewGroup,
                fragment: ItemOptionsFragment): BaseViewHolder<ItemOptionsAdapter.AdapterItem> {

            val view = LayoutInflater.from(group.context)
                    .inflate(layoutId, group, false)
            return NoteViewHolder(view, fragment)
        }

        /**
         * It sits in the companion, so it takes the holder explicitly. Each call logs
         * item/add_notes, so one event is sent per text change, not per finished note.
         */
        private fun setNote(holder: NoteViewHolder, note: String) {
            firebaseAnalytics().trackEvent("item", "add_notes")
            (holder.fragment.presenter as ItemOptionsPresenter).title = note
        }
    }
}
