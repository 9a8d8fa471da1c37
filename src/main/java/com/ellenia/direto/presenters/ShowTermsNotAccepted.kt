/*
 * Sets the sign-up fragment's terms error to the text asking the user to accept the terms, looked
 * up through the presenter's app.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.SignUpFragment
import com.ellenia.toshiroSushi.R

class ShowTermsNotAccepted(private val presenter: SignUpPresenter): (SignUpFragment) -> Unit {

    override fun invoke(fragment: SignUpFragment) {
        fragment.termsError = presenter.app.getString(R.string.you_need_to_accept_the_terms)
    }

}
