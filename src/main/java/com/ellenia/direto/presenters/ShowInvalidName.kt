/*
 * Sets the sign-up fragment's name error to the invalid-name text, looked up through the
 * presenter's app.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.SignUpFragment
import com.ellenia.toshiroSushi.R

class ShowInvalidName(private val presenter: SignUpPresenter): (SignUpFragment) -> Unit {

    override fun invoke(fragment: SignUpFragment) {
        fragment.nameError = presenter.app.getString(R.string.invalid_name)
    }

}
