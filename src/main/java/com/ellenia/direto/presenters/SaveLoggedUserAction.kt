package com.ellenia.direto.presenters

/**
 * Runs once the signed-up user and token are saved: the fragment then stores the credential and
 * finishes the sign-up (SaveLoggedUserCallback).
 */
class SaveLoggedUserAction(
    private val presenter: SignUpPresenter,
    val account: SignUpPresenter.Account
) : () -> Unit {
    /**
     * account is public so the callback can read it; the presenter stays private.
     */
    override fun invoke() {
        presenter.withView(SaveLoggedUserCallback(this))
    }
}
