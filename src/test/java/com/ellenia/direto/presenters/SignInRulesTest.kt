/*
 * Checks which sign-up and login fields the presenters refuse, and that a well-formed form passes.
 * `signUpErrors` starts from a valid form and changes only the named arguments. It runs
 * SignUpPresenter.validate and applies each returned action to an unattached SignUpFragment. It
 * then reports the fragment's non-null error fields by name, so an empty map means the form
 * passed. Login is checked by calling LoginPresenter's two field checks directly.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.SignUpFragment
import com.ellenia.toshiroSushi.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Sign-up and login: which fields the presenters refuse, and that a right form passes. */
@RunWith(RobolectricTestRunner::class)
class SignInRulesTest {

    /**
     * Supplies the string resources that the expected error texts are compared against.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** Runs the sign-up with one field changed from a right form; returns the errors set per field. */
    private fun signUpErrors(name: String = "Ana Souza", email: String = "ana@example.com",
                             document: String = "529.982.247-25", telephone: String = "(11) 98765-4321",
                             birthday: String = "15/03/1990", password: String = "secret1",
                             repeat: String = password, terms: Boolean = true): Map<String, String?> {
        val fragment = SignUpFragment()
        // `validate` returns actions rather than setting errors itself. Each one is run against
        // the fragment so its error fields can be read back.
        SignUpPresenter().apply { attachView(fragment) }
                .validate(name, email, document, telephone, birthday, password, repeat, terms)
                .forEach { it(fragment) }
        // Only fields with an error are kept, so an empty map means every field passed.
        return mapOf("name" to fragment.nameError, "email" to fragment.emailError,
                "document" to fragment.documentError, "telephone" to fragment.telephoneError,
                "birthday" to fragment.birthdayError, "password" to fragment.passwordError,
                "repeat" to fragment.repeatPasswordError, "terms" to fragment.termsError)
                .filterValues { it != null }
    }

    @Test
    fun signUpRefusesEachEmptyOrMalformedField() {
        assertEquals(emptyMap<String, String?>(), signUpErrors())
        assertEquals(setOf("name"), signUpErrors(name = "  ").keys)
        assertEquals(setOf("email"), signUpErrors(email = "ana@").keys)
        assertEquals(setOf("document"), signUpErrors(document = "").keys)
        assertEquals(setOf("telephone"), signUpErrors(telephone = "98765").keys)
        // Both a date that does not exist and one in the future are refused as birthdays.
        assertEquals(setOf("birthday"), signUpErrors(birthday = "31/02/1990").keys)
        assertEquals(setOf("birthday"), signUpErrors(birthday = "01/01/2999").keys)
        assertEquals(setOf("terms"), signUpErrors(terms = false).keys)
        // An empty email gets the same invalid_email text as a malformed one.
        assertEquals(app.getString(R.string.invalid_email), signUpErrors(email = "")["email"])
    }

    @Test
    fun signUpChecksTheRepeatedPasswordOnlyOnceThePasswordIsLongEnough() {
        // A 5-character password is refused alone, and its mismatched repeat is not reported. At 6
        // characters, only the mismatch is reported.
        assertEquals(setOf("password"), signUpErrors(password = "12345", repeat = "other").keys)
        assertEquals(setOf("repeat"), signUpErrors(password = "123456", repeat = "123457").keys)
    }

    @Test
    fun anEmptyFormShowsEveryErrorButTheRepeatedPassword() {
        // The repeated password is not flagged here, because the empty password is already
        // refused.
        assertEquals(setOf("name", "email", "document", "telephone", "birthday", "password", "terms"),
                signUpErrors("", "", "", "", "", "", "", false).keys)
    }

    @Test
    fun loginNeedsAWellFormedEmailAndAPassword() {
        val presenter = LoginPresenter()
        // Surrounding spaces do not make the email invalid. Any non-empty password, even one
        // character, passes.
        assertNull(presenter.emailError(" ana@example.com "))
        assertEquals(app.getString(R.string.invalid_email), presenter.emailError(""))
        assertEquals(app.getString(R.string.invalid_email), presenter.emailError("ana.example.com"))
        assertNull(presenter.passwordError("x"))
        assertEquals(app.getString(R.string.empty_password), presenter.passwordError(""))
    }
}
