/*
 * Shows the sign-in screen: a pager with a login tab and a sign-up tab, under a toolbar and tabs
 * coloured with themeColor, plus a Facebook button. A Facebook login runs through LoginManager.
 * Its result returns through onActivityResult to the CallbackManager, which on success hands the
 * token to AuthenticationPresenter. onUserLoggedIn announces a login as the local broadcast
 * "broadcast_login". Outside a StoreParentFragment, a receiver registered from onStart to onStop
 * answers that broadcast by finishing the activity with RESULT_OK. Inside a StoreParentFragment
 * the toolbar is not made the action bar and no receiver is registered.
 */
package com.ellenia.direto.fragments

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ellenia.direto.base.BasePresenterFragment
import com.ellenia.direto.extensions.setupToolbar
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.model.wrapper.LoginResponse
import com.ellenia.direto.presenters.AuthenticationPresenter
import com.ellenia.direto.utils.AppSettings
import com.ellenia.toshiroSushi.R
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

/**
 * Sign-in: a tab to log in (also with Facebook) and a tab to sign up, in the store's colour.
 */
class AuthenticationFragment : BasePresenterFragment() {

    /**
     * Only read in initViews, so a new value takes effect only if it is set before the view is
     * built.
     */
    var themeColor: Int = AppSettings.default.primaryColor
    var mToolBar: Toolbar? = null

    private var callbackManager: CallbackManager? = null
    private var loginReceiver: BroadcastReceiver? = null

    override fun createPresenter(): BasePresenter = AuthenticationPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_authentication, container, false)

    override fun initViews() {
        val root = view!!
        mToolBar = root.findViewById(R.id.toolbar)
        mToolBar!!.setBackgroundColor(themeColor)
        // As a store tab the toolbar only gets the colour: it does not become the action bar and
        // gets no up arrow.
        if (parentFragment !is StoreParentFragment) {
            mToolBar!!.setupToolbar(activity as AppCompatActivity)
        }

        val pager = root.findViewById<ViewPager>(R.id.viewpager)
        pager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getCount() = 2

            // Position 0 is login and 1 is sign-up; onFacebookLoginFailed relies on sign-up being
            // at 1.
            override fun getItem(position: Int): Fragment = if (position == 0) LoginFragment() else SignUpFragment()

            override fun getPageTitle(position: Int): CharSequence =
                    getString(if (position == 0) R.string.log_in else R.string.sign_up)
        }
        val tabs = root.findViewById<TabLayout>(R.id.tabs)
        tabs.setBackgroundColor(themeColor)
        tabs.setupWithViewPager(pager)

        root.findViewById<View>(R.id.facebook_button).setOnClickListener { logInWithFacebook() }
    }

    private fun logInWithFacebook() {
        // The SDK is set up on the first tap, using the application context so that no activity is
        // held.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(context!!.applicationContext)
        }
        // A new manager is made on each tap, and only the latest is kept for onActivityResult.
        val manager = CallbackManager.Factory.create()
        callbackManager = manager
        LoginManager.getInstance().registerCallback(manager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult) {
                (presenter as AuthenticationPresenter).processFacebookLogin(result.accessToken.token)
            }

            override fun onCancel() {}

            override fun onError(error: FacebookException) {
                showError(getString(R.string.facebook_log_in_failed))
            }
        })
        // Starts the login from this fragment, so its result comes back to this fragment's
        // onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile", "email"))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The manager is null before the first Facebook tap, so results from other requests skip
        // it.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    override fun showLoading() {
        view?.findViewById<View>(R.id.loading)?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        view?.findViewById<View>(R.id.loading)?.visibility = View.GONE
    }

    override fun showError(error: String) {
        view?.let { Snackbar.make(it, error, Snackbar.LENGTH_LONG).show() }
    }

    /**
     * The user is in: the screens that wait for a login are told.
     */
    fun onUserLoggedIn() {
        val activity = activity ?: return
        // Sent through LocalBroadcastManager, so only receivers registered in this app's process
        // get it.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(Intent("broadcast_login"))
    }

    /**
     * On a screen of its own, a login or sign-up ends it with RESULT_OK; as a store tab the store
     * follows the user itself.
     */
    override fun onStart() {
        super.onStart()
        if (parentFragment !is StoreParentFragment) {
            loginReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                }
            }
            // Listens for the same action that onUserLoggedIn sends, so any sender of
            // "broadcast_login" ends this screen.
            LocalBroadcastManager.getInstance(context!!).registerReceiver(loginReceiver!!, IntentFilter("broadcast_login"))
        }
    }

    override fun onStop() {
        // Pairs with onStart: the receiver listens only while the fragment is started, and a store
        // tab has none to remove.
        loginReceiver?.let { LocalBroadcastManager.getInstance(context!!).unregisterReceiver(it) }
        loginReceiver = null
        super.onStop()
    }

    /**
     * Facebook knows no account of this user yet: the sign-up tab takes over, saying why.
     */
    fun onFacebookLoginFailed(response: LoginResponse) {
        // Switches to the sign-up tab at position 1.
        view?.findViewById<ViewPager>(R.id.viewpager)?.currentItem = 1
        // Finds the sign-up fragment only if the pager has already created it; otherwise the
        // sign-up method is not set.
        childFragmentManager.fragments.filterIsInstance<SignUpFragment>().firstOrNull()?.mSignUpMethod = "facebook"
        // A response without a message shows no snackbar.
        response.message?.let { showError(it) }
    }
}
