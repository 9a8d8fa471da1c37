package com.ellenia.direto.presenters

import android.os.Bundle
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.fragments.LoginFragment
import com.ellenia.direto.model.wrapper.BaseResponse
import com.ellenia.direto.model.wrapper.LoginResponse
import com.ellenia.direto.model.wrapper.ResetPasswordResponse
import com.ellenia.direto.repositories.UserRepository
import com.ellenia.direto.utils.AppSettings
import com.ellenia.direto.utils.Utils
import com.ellenia.direto.utils.ValidationUtil
import com.ellenia.toshiroSushi.R
import rx.Subscription
import javax.inject.Inject

/**
 * Presenter of the e-mail and password login: checks both fields, logs in at the current store
 * and keeps the session; also asks for a forgotten password to be reset.
 */
class LoginPresenter : SimplePresenter<LoginFragment>() {

    /**
     * Injected in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var appPreferences: AppPreferences

    /**
     * Login and resetPassword share this one field, so starting either one cancels the other's
     * request.
     */
    private var subscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the injected fields are set before the base
        // class's onCreate runs.
        DeliveryApplication.getInstance().appComponent.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Unsubscribing stops a pending response from reaching the view after the presenter is
        // destroyed.
        subscription?.unsubscribe()
        subscription = null
        super.onDestroy()
    }

    /** The error text of the e-mail field; null when it is a well-formed e-mail. */
    fun emailError(email: String): String? =
            if (ValidationUtil.isValidEmail(email)) null else app.getString(R.string.invalid_email)

    /** The error text of the password field; null when one was typed. */
    fun passwordError(password: String): String? =
            if (password.isNotEmpty()) null else app.getString(R.string.empty_password)

    /**
     * Shows the fields' errors and, when there are none, logs in; a refused login shows the
     * server's message.
     */
    fun login(email: String, password: String) {
        // Both errors are worked out before either is shown, so each field gets its own result,
        // null included.
        val emailError = emailError(email)
        val passwordError = passwordError(password)
        withView {
            it.showEmailError(emailError)
            it.showPasswordError(passwordError)
        }
        // No request is sent while either field has an error.
        if (emailError != null || passwordError != null) return

        subscription?.unsubscribe()
        // A missing store slug is sent as an empty string. The e-mail is trimmed and the password
        // is sent as typed.
        subscription = withLoading(app.webservices.login(AppSettings.default.brand, AppSettings.default.store ?: "",
                email.trim(), password, Utils.buildLoginDescription())) { response: LoginResponse ->
            val user = response.data?.user
            val token = response.data?.token?.accessToken
            // The session is kept only when the wrapper status, the body status "success", the
            // user and the token all hold; anything else counts as refused.
            if (response.statusType == BaseResponse.Status.Success && "success" == response.data?.status
                    && user != null && token != null) {
                // The view hears of the login only after the user and token are saved.
                UserRepository.getInstance().saveUser(user, token) {
                    withView { it.onUserLoggedIn() }
                }
            } else {
                val message = response.message ?: app.getString(R.string.generic_error)
                withView { it.showError(message) }
            }
        }
    }

    /**
     * Asks the current store to send the instructions to reset the password of this account, and
     * shows the server's answer, whether it sent them or refused.
     */
    fun resetPassword(email: String, document: String) {
        // An invalid e-mail is shown as a message and nothing is sent; the document is not
        // checked.
        emailError(email)?.let { error ->
            withView { it.showError(error) }
            return
        }
        subscription?.unsubscribe()
        subscription = withLoading(app.webservices.resetPassword(AppSettings.default.brand, AppSettings.default.store ?: "",
                email.trim(), document)) { response: ResetPasswordResponse ->
            val message = response.message ?: app.getString(R.string.generic_error)
            // Success and refusal both come through the same message display.
            withView { it.showError(message) }
        }
    }
}
