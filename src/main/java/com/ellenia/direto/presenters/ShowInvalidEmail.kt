/*
 * Sets the sign-up fragment's email error to the invalid-email text, looked up through the
 * presenter's app.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.SignUpFragment
import com.ellenia.toshiroSushi.R

class ShowInvalidEmail(private val presenter: SignUpPresenter): (SignUpFragment) -> Unit {

    override fun invoke(fragment: SignUpFragment) {
        fragment.emailError = presenter.app.getString(R.string.invalid_email)
    }

}
