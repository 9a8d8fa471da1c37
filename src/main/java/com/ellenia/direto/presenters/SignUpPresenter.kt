package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.SignUpFragment
import com.ellenia.direto.model.wrapper.BaseResponse
import com.ellenia.direto.model.wrapper.SignUpResponse
import com.ellenia.direto.repositories.UserRepository
import com.ellenia.direto.utils.AppSettings
import com.ellenia.direto.utils.Utils
import com.ellenia.direto.utils.ValidationUtil
import com.ellenia.toshiroSushi.R
import com.google.android.gms.auth.api.credentials.Credential
import rx.Subscription
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Presenter of the sign-up form: checks every field, shows what is wrong through the fragment's
 * error texts, then signs the user up, keeps the session and hands the credential to the fragment.
 */
class SignUpPresenter : SimplePresenter<SignUpFragment>() {

    /** What the user signs up with; its e-mail and password make the saved credential. */
    data class Account(val name: String, val email: String, val password: String)

    /**
     * The sign-up request in flight, or null. A new sign-up replaces it, and onDestroy cancels it.
     */
    private var subscription: Subscription? = null

    override fun onDestroy() {
        // Cancelling the request means its answer never reaches a presenter that is going away.
        subscription?.unsubscribe()
        subscription = null
        super.onDestroy()
    }

    /**
     * The checks of the form, in field order: one action per wrong field, setting that field's
     * error text; empty when everything is right. The repeated password is checked only once the
     * password itself is long enough.
     */
    fun validate(name: String, email: String, document: String, telephone: String, birthday: String,
                 password: String, repeatPassword: String, termsAccepted: Boolean): List<(SignUpFragment) -> Unit> {
        // These are actions, not messages, so a detached fragment still gets them: withView queues
        // each one until the next attach.
        val errors = ArrayList<(SignUpFragment) -> Unit>()
        if (!ValidationUtil.isValidName(name)) errors.add(ShowInvalidName(this))
        if (!ValidationUtil.isValidEmail(email)) errors.add(ShowInvalidEmail(this))
        if (!ValidationUtil.isValidDocument(document)) errors.add(ShowInvalidDocument(this))
        if (!ValidationUtil.isValidPhone(telephone)) errors.add(ShowInvalidTelephone(this))
        if (!isValidBirthday(birthday)) errors.add(ShowInvalidBirthday(this))
        // A short password shows only the short-password error. The repeated password is not
        // compared until the password passes.
        if (!ValidationUtil.isValidPassword(password)) {
            errors.add(ShowShortPassword(this))
        } else if (!ValidationUtil.passwordsMatch(password, repeatPassword)) {
            errors.add(ShowInvalidRepeatPassword(this))
        }
        if (!termsAccepted) errors.add(ShowTermsNotAccepted(this))
        return errors
    }

    /**
     * Clears the errors shown before, checks the form and, when it is right, signs the user up at
     * the current store. The birthday is a dd/MM/yyyy date.
     */
    fun signUp(name: String, email: String, document: String, telephone: String, birthday: String,
               password: String, repeatPassword: String, termsAccepted: Boolean) {
        // All eight error texts are cleared before checking, so a field fixed since the last try
        // loses its old error.
        withView {
            it.nameError = null
            it.emailError = null
            it.documentError = null
            it.telephoneError = null
            it.birthdayError = null
            it.passwordError = null
            it.repeatPasswordError = null
            it.termsError = null
        }
        val errors = validate(name, email, document, telephone, birthday, password, repeatPassword, termsAccepted)
        if (errors.isNotEmpty()) {
            // Every wrong field gets its error in one pass, and nothing is sent to the server.
            errors.forEach { withView(it) }
            return
        }

        // A second tap cancels the earlier request, so only the latest answer is handled.
        subscription?.unsubscribe()
        // A missing store slug goes out as an empty string. Name and e-mail are trimmed; the other
        // fields are sent as typed.
        subscription = withLoading(app.webservices.signUp(AppSettings.default.brand, AppSettings.default.store ?: "", name.trim(),
                email.trim(), document, telephone, birthday, password, Utils.buildLoginDescription())) { response: SignUpResponse ->
            val user = response.data?.user
            val token = response.data?.token?.accessToken
            // Success needs the status, a user and an access token. If any is missing, the
            // server's message is shown, or the generic error when it has none.
            if (response.statusType == BaseResponse.Status.Success && user != null && token != null) {
                // The saved account uses the same trimmed name and e-mail that were sent.
                UserRepository.getInstance().saveUser(user, token,
                        SaveLoggedUserAction(this@SignUpPresenter, Account(name.trim(), email.trim(), password)))
            } else {
                val message = response.message ?: app.getString(R.string.generic_error)
                withView { it.showError(message) }
            }
        }
    }

    private fun isValidBirthday(birthday: String): Boolean {
        // Non-lenient parsing makes "31/02/2000" or month 13 fail instead of rolling over into the
        // next month.
        val format = SimpleDateFormat("dd/MM/yyyy", Locale.US).apply { isLenient = false }
        val date = try {
            format.parse(birthday)
        } catch (e: ParseException) {
            return false
        }
        // Both bounds are strict: "01/01/1900" itself is rejected. Today's date parses to
        // midnight, which is before now, so it passes.
        return date.before(Date()) && date.after(format.parse("01/01/1900"))
    }

    companion object {
        /** The Smart Lock credential of an account: its e-mail as id, with name and password. */
        @JvmStatic
        fun credentialFrom(account: Account): Credential? =
                if (account.email.isEmpty()) null
                else Credential.Builder(account.email).setName(account.name).setPassword(account.password).build()
    }
}
