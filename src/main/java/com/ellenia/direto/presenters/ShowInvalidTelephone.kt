/*
 * Sets the sign-up fragment's telephone error to the invalid-telephone text, looked up through the
 * presenter's app.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.SignUpFragment
import com.ellenia.toshiroSushi.R

class ShowInvalidTelephone(private val presenter: SignUpPresenter): (SignUpFragment) -> Unit {

    override fun invoke(fragment: SignUpFragment) {
        fragment.telephoneError = presenter.app.getString(R.string.invalid_telephone)
    }

}
