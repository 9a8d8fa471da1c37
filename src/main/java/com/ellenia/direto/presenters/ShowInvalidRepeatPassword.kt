/*
 * Sets the sign-up fragment's repeat-password error to the invalid-repeat-password text, looked up
 * through the presenter's app.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.SignUpFragment
import com.ellenia.toshiroSushi.R

class ShowInvalidRepeatPassword(private val presenter: SignUpPresenter): (SignUpFragment) -> Unit {

    override fun invoke(fragment: SignUpFragment) {
        fragment.repeatPasswordError = presenter.app.getString(R.string.invalid_repeat_password)
    }

}
