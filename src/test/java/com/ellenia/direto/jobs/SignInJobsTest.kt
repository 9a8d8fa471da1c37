/*
 * Runs the store's sign-in jobs end to end under Robolectric against a local DeliveryServer,
 * checking mostly through the bottom-navigation tab list, which switches between `signedOut` and
 * `signedIn`. Each test first calls `openSignIn`, which opens the store at list position 1 and
 * fills the `store` and `shell` fields that `tab`, `shows` and `facebookAnswers` read. UI steps
 * that start work are followed by `run.settle()` so queued results land before any assertion. The
 * stored user is read from the database on a separate thread.
 */
package com.ellenia.direto.jobs

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Parcelable
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.ellenia.direto.AppRun
import com.ellenia.direto.views
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.fragments.AuthenticationFragment
import com.ellenia.direto.fragments.LoginFragment
import com.ellenia.direto.fragments.SignUpFragment
import com.ellenia.direto.fragments.StoreParentFragment
import com.ellenia.direto.interfaces.LoginActivityInterface
import com.ellenia.direto.model.entity.User
import com.ellenia.direto.repositories.UserRepository
import com.ellenia.direto.stubs.server.DeliveryServer
import com.ellenia.toshiroSushi.R
import com.facebook.AccessToken
import com.google.android.gms.auth.api.credentials.Credential
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Sign-in from the store's "Log in" tab: sign up, log in, reset password, log out, Facebook, Smart Lock. */
@RunWith(RobolectricTestRunner::class)
class SignInJobsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own freshly started server;
     * `stop` shuts it down afterwards.
     */
    private val server = DeliveryServer().start()
    private val run = AppRun(server)
    /**
     * Set only by `openSignIn`; any helper that reads `store` or `shell` before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var store: FragmentActivity
    private lateinit var shell: StoreParentFragment

    /**
     * Tab ids in their expected order; signing in swaps "authentication" for "my_orders",
     * "my_profile" and "promotions", and "cart" stays last.
     */
    private val signedOut = listOf("menu", "authentication", "cart")
    private val signedIn = listOf("menu", "my_orders", "my_profile", "promotions", "cart")

    @After
    fun stop() = server.shutdown()

    /** Opens Toshiro Sushi Centro and its "Log in" tab; returns the sign-in screen. */
    private fun openSignIn(): AuthenticationFragment {
        val main = run.start()
        // The first RecyclerView in the view tree is taken to be the store list.
        val stores = views(main.window.decorView).first { it is RecyclerView } as RecyclerView
        // Without a measure and layout the list binds no rows, and
        // `findViewHolderForAdapterPosition` would return null.
        stores.measure(0, 0); stores.layout(0, 0, 1000, 2000)
        stores.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        store = run.follow(main) as FragmentActivity
        shell = store.supportFragmentManager.fragments.first { it is StoreParentFragment } as StoreParentFragment
        // Precondition for every test: nobody is signed in when the store opens.
        assertEquals(signedOut, shell.tabs)
        return tab("authentication") as AuthenticationFragment
    }

    /**
     * Selects the tab by its index in `shell.tabs`, then finds its fragment by the tag equal to
     * the id; the `!!` fails if that fragment was never added.
     */
    private fun tab(id: String): Fragment {
        shell.bottomNavigation.setCurrentItem(shell.tabs.indexOf(id))
        run.settle()
        return shell.childFragmentManager.findFragmentByTag(id)!!
    }

    /**
     * The first child fragment of this type; its view must already exist, so the ViewPager page
     * has to have been created.
     */
    private fun page(auth: AuthenticationFragment, type: Class<out Fragment>) = auth.childFragmentManager.fragments.first { type.isInstance(it) }.view!!

    /**
     * Sets text without settling, so several fields can be filled before the one tap that settles.
     */
    private fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun View.tap(id: Int) {
        findViewById<View>(id).performClick()
        run.settle()
    }

    /**
     * Fills the log-in page with the demo account's e-mail and the given password, then taps log
     * in.
     */
    private fun logIn(auth: AuthenticationFragment, password: String) = page(auth, LoginFragment::class.java).run {
        type(R.id.email, "demo@toshirosushi.example")
        type(R.id.password, password)
        tap(R.id.login_button)
    }

    /** Database reads run off the main thread. */
    private fun <T> offMain(read: () -> T): T? {
        var result: T? = null
        // `join` waits for the read, so `result` is assigned before it is returned; if `read`
        // throws, the thread dies and null is returned.
        Thread { result = read() }.apply { start(); join() }
        return result
    }

    /**
     * Null when no user row is stored, as after log-out.
     */
    private fun storedUser(): User? = offMain { DeliveryApplication.getInstance().database.userDao().current() }

    /**
     * The failure message lists every shown text, so a missing message can be traced.
     */
    private fun shows(text: String) = assertTrue(run.texts(store).toString(), text in run.texts(store))

    @Test
    fun signUpRefusesAMalformedTelephoneThenSignsIn() {
        val auth = openSignIn()
        // Page 1 of the ViewPager is the sign-up form.
        auth.view!!.findViewById<ViewPager>(R.id.viewpager).currentItem = 1
        val form = page(auth, SignUpFragment::class.java)
        form.type(R.id.name, "Ana Souza")
        form.type(R.id.email, "ana@example.com")
        form.type(R.id.document, "529.982.247-25")
        // Five digits: the form must reject this and put its error on the telephone's wrapper.
        form.type(R.id.telephone, "98765")
        form.type(R.id.birthday, "15/03/1990")
        form.type(R.id.password, "secret1")
        form.type(R.id.repeat_password, "secret1")
        form.findViewById<CheckBox>(R.id.terms).isChecked = true
        form.tap(R.id.sign_up_button)
        assertEquals(store.getString(R.string.invalid_telephone), form.findViewById<TextInputLayout>(R.id.telephone_wrapper).error)
        // A refused form must not sign anyone in.
        assertEquals(signedOut, shell.tabs)

        form.type(R.id.telephone, "(41) 98765-4321")
        form.tap(R.id.sign_up_button)
        assertEquals(signedIn, shell.tabs)
        assertEquals("ana@example.com", storedUser()?.email)
    }

    @Test
    fun logInRefusesAWrongPasswordThenSendsTheTokenWithLaterRequests() {
        val auth = openSignIn()
        // One character short of the right password.
        logIn(auth, "sushi12")
        shows("E-mail or password is wrong")
        assertEquals(signedOut, shell.tabs)

        logIn(auth, "sushi123")
        assertEquals(signedIn, shell.tabs)
        assertEquals("demo@toshirosushi.example", storedUser()?.email)
        tab("my_orders")
        // The orders tab shows the demo user's Order #5003 only if the later request carried the
        // session from the log-in.
        shows("Order #5003")
    }

    @Test
    fun resetPasswordRefusesAWrongDocumentThenSendsTheInstructions() {
        val login = page(openSignIn(), LoginFragment::class.java)
        login.type(R.id.email, "demo@toshirosushi.example")
        // Each call taps "forgot password" again and fills the latest dialog, so the second call
        // works on a new dialog.
        fun reset(document: String) {
            login.tap(R.id.forgot_password_button)
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.findViewById<EditText>(R.id.reset_document)!!.setText(document)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            run.settle()
        }
        reset("111.444.777-35")
        shows("The document doesn't match this account")
        reset("529.982.247-25")
        shows("We sent instructions to reset your password to demo@toshirosushi.example")
    }

    @Test
    fun logOutFromTheProfileBringsBackTheLogInTab() {
        logIn(openSignIn(), "sushi123")
        assertEquals(signedIn, shell.tabs)
        // Logging out must clear the token to an empty string and delete the stored user.
        tab("my_profile").view!!.tap(R.id.logout_button)
        assertEquals(signedOut, shell.tabs)
        assertEquals("", UserRepository.getInstance().getAuthToken())
        assertEquals(null, storedUser())
    }

    /** Taps "Log in with Facebook" and answers as Facebook's log-in screen would, with this token. */
    private fun facebookAnswers(auth: AuthenticationFragment, token: String) {
        auth.view!!.tap(R.id.facebook_button)
        // The Facebook SDK's log-in started an activity for a result; its intent carries the
        // request that the answer must echo.
        val started = shadowOf(store).nextStartedActivityForResult
        val request = started.intent.getBundleExtra("com.facebook.LoginFragment:Request")!!.getParcelable<Parcelable>("request")
        // Only the token string varies; "fb-demo" matches the demo account and any other value
        // matches nobody.
        val accessToken = AccessToken(token, "0", "facebook-user", listOf("public_profile", "email"), null, null, null, null, null)
        // LoginClient is package-private: its result is made as Facebook's log-in screen makes it.
        val result = Class.forName("com.facebook.login.LoginClient\$Result")
            .getDeclaredMethod("createTokenResult", request!!.javaClass, AccessToken::class.java)
            .apply { isAccessible = true }.invoke(null, request, accessToken) as Parcelable
        // Hands the result back to the store as RESULT_OK so the SDK's callback, and then the
        // app's log-in, run.
        shadowOf(store).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("com.facebook.LoginFragment:Result", result))
        run.settle()
    }

    @Test
    fun facebookLogInOfAnUnknownAccountOpensSignUpThenAKnownOneSignsIn() {
        val auth = openSignIn()
        facebookAnswers(auth, "fb-someone-else")
        shows("Complete your sign-up to log in with Facebook")
        // An unknown Facebook account is sent to page 1, the sign-up form, and stays signed out.
        assertEquals(1, auth.view!!.findViewById<ViewPager>(R.id.viewpager).currentItem)
        assertEquals(signedOut, shell.tabs)

        facebookAnswers(auth, "fb-demo")
        assertEquals(signedIn, shell.tabs)
        assertEquals("demo@toshirosushi.example", storedUser()?.email)
    }

    @Test
    fun smartLockCredentialPickedLogsIn() {
        // A device with Play services: the log-in tab asks Smart Lock for a saved credential.
        DeliveryApplication::class.java.getDeclaredField("playServicesAvailable").apply { isAccessible = true }
            .setBoolean(DeliveryApplication.getInstance(), true)
        openSignIn()
        val picked = Credential.Builder("demo@toshirosushi.example").setPassword("sushi123").build()
        // Smart Lock's credential picker answers the request (code 10): first closed, then a pick.
        shadowOf(store).callOnActivityResult(10, Activity.RESULT_CANCELED, null)
        // A closed picker must not sign anyone in.
        assertEquals(signedOut, shell.tabs)
        shadowOf(store).callOnActivityResult(10, Activity.RESULT_OK, Intent().putExtra(Credential.EXTRA_KEY, picked))
        run.settle()
        // Two saved-credential callbacks follow with no assertion; the test passes only if neither
        // throws.
        assertEquals(signedIn, shell.tabs)
        // Smart Lock saves a credential, then another on the same screen (as after a second sign-up).
        repeat(2) { (store as LoginActivityInterface).onCredentialSaved(picked); run.settle() }
    }
}
