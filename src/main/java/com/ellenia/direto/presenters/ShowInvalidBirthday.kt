/*
 * Sets the sign-up fragment's birthday error to the invalid-birthday text, looked up through the
 * presenter's app.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.SignUpFragment
import com.ellenia.toshiroSushi.R

class ShowInvalidBirthday(private val presenter: SignUpPresenter): (SignUpFragment) -> Unit {

    override fun invoke(fragment: SignUpFragment) {
        fragment.birthdayError = presenter.app.getString(R.string.invalid_birthday)
    }

}
