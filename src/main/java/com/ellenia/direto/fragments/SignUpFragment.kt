/*
 * The sign-up button reads seven text fields and the terms checkbox and hands them to
 * SignUpPresenter.signUp. Each error property stores its value and shows it on the matching
 * TextInputLayout; the terms error goes on the checkbox instead. Loading is shown by the parent
 * AuthenticationFragment, and only when that is the parent.
 */
package com.ellenia.direto.fragments

import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.design.widget.TextInputLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import com.ellenia.direto.base.BasePresenterFragment
import com.ellenia.direto.extensions.tintBackground
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.presenters.SignUpPresenter
import com.ellenia.direto.utils.Analytics
import com.ellenia.direto.utils.AppSettings
import com.ellenia.toshiroSushi.R

/**
 * The sign-up tab. The presenter checks the form and sets each field's error here; null clears it.
 */
class SignUpFragment : BasePresenterFragment() {

    /**
     * The setter stores the value and shows it right away. Set before the view exists, the value
     * is stored but not shown, and the view created later does not pick it up.
     */
    var nameError: String? = null
        set(value) { field = value; showFieldError(R.id.name_wrapper, value) }
    var emailError: String? = null
        set(value) { field = value; showFieldError(R.id.email_wrapper, value) }
    var documentError: String? = null
        set(value) { field = value; showFieldError(R.id.document_wrapper, value) }
    var telephoneError: String? = null
        set(value) { field = value; showFieldError(R.id.telephone_wrapper, value) }
    var birthdayError: String? = null
        set(value) { field = value; showFieldError(R.id.birthday_wrapper, value) }
    var passwordError: String? = null
        set(value) { field = value; showFieldError(R.id.password_wrapper, value) }
    var repeatPasswordError: String? = null
        set(value) { field = value; showFieldError(R.id.repeat_password_wrapper, value) }
    var termsError: String? = null
        set(value) {
            field = value
            view?.findViewById<CheckBox>(R.id.terms)?.error = value
        }

    /**
     * "email", or "facebook" when Facebook sent the user here; reported with the sign-up.
     */
    var mSignUpMethod: String? = "email"

    /**
     * This stays null until onCreate.
     */
    var analytics: Analytics? = null

    override fun createPresenter(): BasePresenter = SignUpPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // activity!! throws if the fragment is not attached at this point.
        analytics = Analytics.create(activity!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_sign_up, container, false)

    override fun initViews() {
        val root = view!!
        val signUp = root.findViewById<Button>(R.id.sign_up_button)
        signUp.tintBackground(AppSettings.default.primaryColor)
        signUp.setOnClickListener {
            // Each field is read when the button is clicked, not when the views are set up; an id
            // with no view throws.
            fun text(id: Int) = root.findViewById<EditText>(id).text.toString()
            (presenter as SignUpPresenter).signUp(text(R.id.name), text(R.id.email), text(R.id.document),
                    text(R.id.telephone), text(R.id.birthday), text(R.id.password), text(R.id.repeat_password),
                    root.findViewById<CheckBox>(R.id.terms).isChecked)
        }
    }

    private fun showFieldError(wrapperId: Int, error: String?) {
        // A null error clears the wrapper's error text, and with no view the call does nothing.
        view?.findViewById<TextInputLayout>(wrapperId)?.error = error
    }

    /**
     * When the parent is not an AuthenticationFragment, the safe cast gives null and no loading is
     * shown.
     */
    override fun showLoading() {
        (parentFragment as? AuthenticationFragment)?.showLoading()
    }

    override fun hideLoading() {
        (parentFragment as? AuthenticationFragment)?.hideLoading()
    }

    override fun showError(error: String) {
        view?.let { Snackbar.make(it, error, Snackbar.LENGTH_LONG).show() }
    }
}
