/*
 * Hosts the store screen and hands all credential and sign-in work to a LoginActivityDelegate
 * created in onCreate. The fragment it shows comes from the EXTRA_FRAGMENT intent extra, or
 * StoreParentFragment when that extra is absent. Two flags, marked with Icepick's @State, record
 * whether loading is in progress and whether the Google login dialog was already shown. Loading
 * changes are passed to an AuthenticationFragment nested inside the store fragment, and a finished
 * sign-out ends in the store presenter's onLogout.
 */
package com.ellenia.direto.activities

import android.content.Intent
import android.os.Bundle
import com.ellenia.direto.base.DeliveryActivity
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.fragments.AuthenticationFragment
import com.ellenia.direto.fragments.StoreParentFragment
import com.ellenia.direto.interfaces.CredentialListener
import com.ellenia.direto.interfaces.LoginActivityInterface
import com.ellenia.direto.presenters.StoreParentPresenter
import com.ellenia.direto.utils.LoginActivityDelegate
import com.google.android.gms.auth.api.credentials.Credential
import icepick.State

class StoreActivity : DeliveryActivity(), LoginActivityInterface {

    override fun getFragmentClassName(): String {
        return intent.getStringExtra(EXTRA_FRAGMENT) ?: StoreParentFragment::class.java.name
    }

    @State @JvmField var mIsLoading: Boolean = false

    @State @JvmField var alreadyShowedGoogleLoginDialog: Boolean = false

    private lateinit var mLoginActivityDelegate: LoginActivityDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        DeliveryApplication.getInstance()
        super.onCreate(savedInstanceState)
        // Every override below uses this lateinit delegate, so none of them may run before
        // onCreate has reached this line.
        mLoginActivityDelegate = LoginActivityDelegate(this)
    }

    override fun startCredentialRequest() {
        mLoginActivityDelegate.readyToShowLoginDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mLoginActivityDelegate.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        mLoginActivityDelegate.disconnectClients()
        super.onDestroy()
    }

    override fun onCredentialSaved(credential: Credential) {
        mLoginActivityDelegate.saveCredential(credential)
    }

    override fun setCredentialListener(listener: CredentialListener) {
        mLoginActivityDelegate.addCredentialListener(listener)
    }

    override fun setLoading(isLoading: Boolean) {
        // The flag is recorded even when no authentication fragment is found, so isLoading always
        // reports the last requested state.
        mIsLoading = isLoading
        // Only top-level fragments are searched, and the result is null when no store fragment is
        // attached.
        val parentFragment = supportFragmentManager.fragments
                .firstOrNull { it is StoreParentFragment } as StoreParentFragment?

        // The authentication screen lives among the store fragment's children
        val authFragment = parentFragment?.let {
            it.childFragmentManager?.fragments?.firstOrNull { it is AuthenticationFragment }
        } as AuthenticationFragment?

        if (isLoading) {
            authFragment?.showLoading()
        } else {
            authFragment?.hideLoading()
        }
    }

    override fun isLoading(): Boolean = mIsLoading

    override fun markGoogleLoginDialogShown() {
        // This class only ever sets the flag to true and never clears it.
        alreadyShowedGoogleLoginDialog = true
    }

    override fun isAlreadyShowedGoogleLoginDialog(): Boolean = alreadyShowedGoogleLoginDialog

    override fun onCredentialFlowFinished() {
    }

    override fun disableAutoSignIn() {
        // Unlike setLoading, this callback needs a StoreParentFragment to be attached when
        // sign-out completes, and its presenter must be a StoreParentPresenter.
        mLoginActivityDelegate.signOut {
            ((supportFragmentManager.fragments
                    .first { it is StoreParentFragment } as StoreParentFragment)
                    .presenter as StoreParentPresenter)
                    .onLogout()
        }
    }
}
