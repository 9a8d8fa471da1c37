/*
 * Sets the sign-up fragment's document error to the invalid-document text, looked up through the
 * presenter's app.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.SignUpFragment
import com.ellenia.toshiroSushi.R

class ShowInvalidDocument(private val presenter: SignUpPresenter): (SignUpFragment) -> Unit {

    override fun invoke(fragment: SignUpFragment) {
        fragment.documentError = presenter.app.getString(R.string.invalid_document)
    }

}
