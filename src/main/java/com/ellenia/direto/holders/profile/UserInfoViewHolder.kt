/*
 * Binds one editable profile field, such as name, document, email or phone, into a masked text
 * input. Each bind first returns the field to a plain, enabled, dark-text state, so a recycled row
 * does not keep the lock, mask or gray text of a field it showed earlier. The field type then
 * picks the hint, the keyboard type and the mask, and a document that is not editable is locked. A
 * focus listener writes the edited text back into the model's values.
 */
package com.ellenia.direto.holders.profile

import android.support.design.widget.TextInputLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatImageView
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import com.ellenia.direto.R
import com.ellenia.direto.adapters.ProfileAdapter
import com.ellenia.direto.holders.BaseViewHolder
import com.ellenia.direto.utils.InputMask
import com.ellenia.direto.widgets.GenericMaskedInput

class UserInfoViewHolder(view: View) : BaseViewHolder<Any>(view) {

    override fun bind(model: Any) {
        // The cast is nullable, but a model of any other type still throws; a null userInfo or
        // null values leaves the default state and an empty text.
        val userInfo = model as ProfileAdapter.ProfileItems?

        itemView.findViewById<GenericMaskedInput>(R.id.edit_text).inputMask = InputMask.DoNothing()
        // The raw stored value is written first; in the PHONE branch it is written again below in
        // formatted form.
        itemView.findViewById<GenericMaskedInput>(R.id.edit_text).setText(userInfo?.values?.getValue())
        itemView.findViewById<GenericMaskedInput>(R.id.edit_text).isEnabled = true
        itemView.findViewById<TextInputLayout>(R.id.text_input_layout).setEnabled(true)
        itemView.findViewById<AppCompatImageView>(R.id.lock_icon).visibility = View.GONE
        // A null error clears any message left from a previous binding.
        itemView.findViewById<TextInputLayout>(R.id.text_input_layout).error = userInfo?.error
        itemView.findViewById<GenericMaskedInput>(R.id.edit_text).setTextColor(ContextCompat.getColor(itemView.context, com.ellenia.toshiroSushi.R.color.text_dark_gray))

        when (userInfo?.values?.getType()) {

            ProfileAdapter.UserInfoTypes.NAME -> {
                itemView.findViewById<TextInputLayout>(R.id.text_input_layout).hint = itemView.resources.getString(com.ellenia.toshiroSushi.R.string.name)
                itemView.findViewById<GenericMaskedInput>(R.id.edit_text).inputMask = InputMask.DoNothing()
                itemView.findViewById<GenericMaskedInput>(R.id.edit_text).inputType = InputType.TYPE_CLASS_TEXT
            }

            ProfileAdapter.UserInfoTypes.DOCUMENT -> {
                itemView.findViewById<TextInputLayout>(R.id.text_input_layout).hint = itemView.resources.getString(com.ellenia.toshiroSushi.R.string.document)
                itemView.findViewById<GenericMaskedInput>(R.id.edit_text).inputType = InputType.TYPE_CLASS_NUMBER
                itemView.findViewById<GenericMaskedInput>(R.id.edit_text).inputMask = InputMask.CPF()
                // Only documents can be locked, and only when values reports them as not editable;
                // an editable document keeps the enabled state set above.
                if (!userInfo!!.values!!.isEditable()) {
                    itemView.findViewById<AppCompatImageView>(R.id.lock_icon).visibility = View.VISIBLE
                    itemView.findViewById<TextInputLayout>(R.id.text_input_layout).setEnabled(false)
                    itemView.findViewById<GenericMaskedInput>(R.id.edit_text).isEnabled = false
                    itemView.findViewById<GenericMaskedInput>(R.id.edit_text).setTextColor(ContextCompat.getColor(itemView.context, com.ellenia.toshiroSushi.R.color.text_light_gray))
                }
            }

            ProfileAdapter.UserInfoTypes.EMAIL -> {
                itemView.findViewById<TextInputLayout>(R.id.text_input_layout).hint = itemView.resources.getString(com.ellenia.toshiroSushi.R.string.email)
                itemView.findViewById<GenericMaskedInput>(R.id.edit_text).inputMask = InputMask.DoNothing()
                itemView.findViewById<GenericMaskedInput>(R.id.edit_text).imeOptions = EditorInfo.IME_ACTION_DONE
                itemView.findViewById<GenericMaskedInput>(R.id.edit_text).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            }

            ProfileAdapter.UserInfoTypes.PHONE -> {
                itemView.findViewById<TextInputLayout>(R.id.text_input_layout).hint = itemView.resources.getString(com.ellenia.toshiroSushi.R.string.telephone)
                itemView.findViewById<GenericMaskedInput>(R.id.edit_text).inputType = InputType.TYPE_CLASS_PHONE
                itemView.findViewById<GenericMaskedInput>(R.id.edit_text).inputMask = InputMask.Telephone()
                // The stored value goes through clean and then format, so the number is shown in
                // the Telephone mask's layout however it was stored; a null value is treated as an
                // empty string.
                itemView.findViewById<GenericMaskedInput>(R.id.edit_text).setText(InputMask.Telephone().format(
                        InputMask.Telephone().clean(userInfo!!.values!!.getValue() ?: "")))
            }

            // Covers a null type or null values, leaving the defaults set above.
            null -> {}
        }

        // The listener is replaced on every bind, so writes go only to the model currently shown.
        // Text is saved only when focus leaves the field, and it is saved as the field displays
        // it.
        itemView.findViewById<GenericMaskedInput>(R.id.edit_text).onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            // Keeps the typed value once the field loses focus
            if (!hasFocus) {
                userInfo?.values?.setValue(itemView.findViewById<GenericMaskedInput>(R.id.edit_text).text.toString())
            }
        }
    }
}
