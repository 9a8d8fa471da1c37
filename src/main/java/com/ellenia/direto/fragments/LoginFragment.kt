/*
 * The log-in tab of the sign-in screen. A user logs in by typing an e-mail and password, or with a
 * credential the host activity hands back; both paths end in LoginPresenter.login. Field errors
 * appear under the inputs and other errors as a snackbar. Loading and the logged-in event go up to
 * the parent AuthenticationFragment, so this tab has no reaction of its own on success. Password
 * reset runs from a dialog that sends the e-mail and document to the same presenter.
 */
package com.ellenia.direto.fragments

import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.ellenia.direto.base.BasePresenterFragment
import com.ellenia.direto.extensions.tintBackground
import com.ellenia.direto.interfaces.CredentialListener
import com.ellenia.direto.interfaces.LoginActivityInterface
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.presenters.LoginPresenter
import com.ellenia.direto.utils.AppSettings
import com.ellenia.toshiroSushi.R
import com.google.android.gms.auth.api.credentials.Credential

/**
 * The log-in tab: e-mail and password, or the credential Smart Lock saved for this app; and the
 * reset of a forgotten password.
 */
class LoginFragment : BasePresenterFragment(), CredentialListener {

    override fun createPresenter(): BasePresenter = LoginPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_login, container, false)

    override fun initViews() {
        val root = view!!
        val login = root.findViewById<Button>(R.id.login_button)
        // The button is tinted with the configured primary color, not a color fixed in the layout.
        login.tintBackground(AppSettings.default.primaryColor)
        login.setOnClickListener {
            (presenter as LoginPresenter).login(root.findViewById<EditText>(R.id.email).text.toString(),
                    root.findViewById<EditText>(R.id.password).text.toString())
        }
        // Opens the reset dialog shown in showResetPassword.
        root.findViewById<View>(R.id.forgot_password_button).setOnClickListener { showResetPassword() }
        (activity as? LoginActivityInterface)?.let {
            it.setCredentialListener(this)
            // The listener is set first, so any credential this request yields is delivered to
            // onCredentialReceived.
            it.startCredentialRequest()
        }
    }

    /**
     * Asks for the e-mail (the one typed to log in, to start with) and document of the account
     * whose password is to be reset.
     */
    private fun showResetPassword() {
        // Inflated with no parent because the dialog takes the view through setView.
        val form = layoutInflater.inflate(R.layout.alert_dialog_reset_password, null)
        val email = form.findViewById<EditText>(R.id.reset_email)
        // Safe calls leave the reset field empty if the login form's view is gone.
        email.setText(view?.findViewById<EditText>(R.id.email)?.text)
        // The reset fields are read only when "send" is pressed; "cancel" just closes the dialog
        // with no listener.
        AlertDialog.Builder(requireContext())
                .setTitle(R.string.reset_password_title)
                .setView(form)
                .setPositiveButton(R.string.reset_password_send) { _, _ ->
                    (presenter as LoginPresenter).resetPassword(email.text.toString(),
                            form.findViewById<EditText>(R.id.reset_document).text.toString())
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

    override fun onCredentialReceived(credential: Credential) {
        // The credential is written into both fields, so they match what is sent; login then runs
        // with no tap.
        view?.findViewById<EditText>(R.id.email)?.setText(credential.id)
        view?.findViewById<EditText>(R.id.password)?.setText(credential.password)
        (presenter as LoginPresenter).login(credential.id, credential.password ?: "")
    }

    /**
     * A null error clears the message under the e-mail field, which is how a TextInputLayout
     * treats null.
     */
    fun showEmailError(error: String?) {
        view?.findViewById<TextInputLayout>(R.id.email_wrapper)?.error = error
    }

    /**
     * As with the e-mail field, passing null clears the password error.
     */
    fun showPasswordError(error: String?) {
        view?.findViewById<TextInputLayout>(R.id.password_wrapper)?.error = error
    }

    /**
     * Tells the sign-in screen, which reacts as it does to any login.
     */
    fun onUserLoggedIn() {
        (parentFragment as? AuthenticationFragment)?.onUserLoggedIn()
    }

    /**
     * Delegated to the parent; outside an AuthenticationFragment, nothing is shown.
     */
    override fun showLoading() {
        (parentFragment as? AuthenticationFragment)?.showLoading()
    }

    /**
     * Delegated to the parent like showLoading, and likewise does nothing without an
     * AuthenticationFragment parent.
     */
    override fun hideLoading() {
        (parentFragment as? AuthenticationFragment)?.hideLoading()
    }

    /**
     * Skipped when the view no longer exists.
     */
    override fun showError(error: String) {
        view?.let { Snackbar.make(it, error, Snackbar.LENGTH_LONG).show() }
    }
}
