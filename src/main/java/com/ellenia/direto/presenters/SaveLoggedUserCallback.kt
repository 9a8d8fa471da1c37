/*
 * Finishes sign-up after the credential is saved: it broadcasts a local login event, logs a
 * sign-up analytics event tagged with the fragment's sign-up method, sets the activity result to
 * OK, then passes the credential to the host activity.
 */
package com.ellenia.direto.presenters

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import com.ellenia.direto.fragments.SignUpFragment
import com.ellenia.direto.interfaces.LoginActivityInterface

class SaveLoggedUserCallback(private val outer: SaveLoggedUserAction): (SignUpFragment) -> Unit {

    override fun invoke(fragment: SignUpFragment) {
        // Throws before anything is broadcast when the account yields no credential; a null
        // analytics below throws only after the broadcast.
        val credential = SignUpPresenter.credentialFrom(outer.account)!!
        LocalBroadcastManager.getInstance(fragment.requireActivity()).sendBroadcast(Intent("broadcast_login"))
        val analytics = fragment.analytics!!
        val bundle = Bundle()
        bundle.putString("sign_up_method", fragment.mSignUpMethod)
        analytics.firebaseAnalytics.logEvent("sign_up", bundle)
        fragment.requireActivity().setResult(Activity.RESULT_OK)
        (fragment.activity as LoginActivityInterface).onCredentialSaved(credential)
    }

}
