/*
 * Wraps the Google Smart Lock credentials API for a login screen that must be a FragmentActivity
 * implementing LoginActivityInterface. readyToShowLoginDialog asks the device for a saved
 * credential; it arrives either directly or through a resolution screen whose result the activity
 * must pass to onActivityResult. Either path ends in setSavedCredential, which stores the
 * credential and pushes it to the registered listeners. saveCredential and signOut each build
 * their own client to store a credential or to turn off auto sign-in. signOut clears the listeners
 * and the stored credential before calling disconnectClients.
 */
package com.ellenia.direto.utils

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.support.v4.app.FragmentActivity

import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.interfaces.CredentialListener
import com.ellenia.direto.interfaces.LoginActivityInterface
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.auth.api.credentials.CredentialRequestResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Result
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status

import timber.log.Timber

/**
 * Delegate Helper for Smart Lock Handling
 */
class LoginActivityDelegate(private val activity: LoginActivityInterface) {


    /**
     * Last credential received; a listener added while this is set gets it at once instead of
     * waiting.
     */
    private var savedCredential: Credential? = null
    /**
     * Listeners stay registered after being notified, so each later credential reaches them again
     * until signOut empties the list.
     */
    private val credentialListeners = ArrayList<CredentialListener>()
    /**
     * Evaluated on first use and then cached for the life of this delegate.
     */
    private val mIsPlayServicesAvailable: Boolean by lazy {
        return@lazy DeliveryApplication.getInstance().isPlayServicesAvailable()
    }
    /**
     * Built with auto-manage id 1, so the activity's lifecycle connects it.
     */
    private var hintClient: GoogleApiClient? = null
    private var saveClient: GoogleApiClient? = null
    /**
     * Not auto-managed, so signOut connects it by hand.
     */
    private var signOutClient: GoogleApiClient? = null

    companion object {
        /**
         * Held in the companion, so one value is shared by every delegate instance.
         */
        private var shouldRequestCredentials = true
    }

    /**
     * Function to add a new listener for receiving the credential
     * @param listener The interface implementation
     */
    fun addCredentialListener(listener: CredentialListener) {
        // Without Play Services the listener is neither called nor stored.
        if (mIsPlayServicesAvailable) {
            if (savedCredential != null) {
                listener.onCredentialReceived(savedCredential!!)
                return
            }
            credentialListeners.add(listener)
        }
    }

    /**
     * Function to launch the credentials request from device
     */
    fun readyToShowLoginDialog() {
        // The GoogleApiClient builders and enableAutoManage need a FragmentActivity.
        if (activity !is FragmentActivity) throw IllegalArgumentException("LoginActivityInterface must be a FragmentActivity")
        val fragmentActivity = activity as FragmentActivity
        // Re-applies the activity's current loading state.
        activity.setLoading(activity.isLoading())
        if (mIsPlayServicesAvailable && shouldRequestCredentials) {
            // Shows loading only when the credential dialog has not yet been shown for this
            // activity.
            activity.setLoading(!activity.isAlreadyShowedGoogleLoginDialog())
            try {
                // enableAutoManage throws IllegalStateException when id 1 is already registered on
                // this activity, which the catch below logs.
                hintClient = GoogleApiClient.Builder(fragmentActivity)
                    .enableAutoManage(fragmentActivity,
                        1,
                        GoogleApiClient.OnConnectionFailedListener { activity.setLoading(false) }
                    )
                    .addConnectionCallbacks(object : GoogleApiClient.ConnectionCallbacks {
                        override fun onConnected(bundle: Bundle?) {
                            // A reconnect of the auto-managed client calls onConnected again; this
                            // flag keeps the request to a single run.
                            if (!activity.isAlreadyShowedGoogleLoginDialog()) {
                                activity.markGoogleLoginDialogShown()
                                val credentialsRequest = CredentialRequest.Builder()
                                    .setPasswordLoginSupported(true)
                                    .build()
                                Auth.CredentialsApi.request(hintClient, credentialsRequest)
                                    .setResultCallback(object : ResultCallback<Result> {
                                        override fun onResult(result: Result) {
                                            (result as CredentialRequestResult).let { it ->
                                                if (it.status.isSuccess) {
                                                    val credential = it.credential
                                                    savedCredential = credential
                                                    // Stores the credential and notifies every waiting
                                                    // listener.
                                                    setSavedCredential(credential)
                                                    activity.setLoading(false)
                                                } else {
                                                    if (it.status.hasResolution()) {
                                                        try {
                                                            // Several saved accounts, or none, lead to a picker;
                                                            // its result comes back through onActivityResult
                                                            // with request code 10.
                                                            it.status.startResolutionForResult(activity as Activity, 10)
                                                        } catch (e: IntentSender.SendIntentException) {
                                                            // Failed to start resolution
                                                            Timber.e(e, "could not resolve")
                                                            activity.setLoading(false)
                                                        }

                                                    } else {
                                                        Timber.e(Throwable(), "no resolution available")
                                                        activity.setLoading(false)
                                                    }
                                                }
                                            }
                                        }
                                    })
                            }
                        }

                        override fun onConnectionSuspended(cause: Int) {}
                    })
                    .addApi(Auth.CREDENTIALS_API)
                    .build()
            } catch (e: IllegalStateException) {
                Timber.d(e, "")
            }
        } else {
            Timber.d("nem tem")

        }
    }

    /**
     * This function must receive the onActivityResult that carries the requested credential
     * @param requestCode the request code
     * @param resultCode the result code
     * @param data the result data
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 10, from the credential request, is handled here.
        when (requestCode) {
            10 -> {
                activity.setLoading(false)
                if (resultCode == Activity.RESULT_OK) {
                    // RESULT_OK is expected to carry the credential under Credential.EXTRA_KEY; a
                    // null intent throws here.
                    val credential = data!!.getParcelableExtra<Credential>(Credential.EXTRA_KEY)
                    setSavedCredential(credential)
                }
            }
        }
    }

    private fun setSavedCredential(credential: Credential) {
        savedCredential = credential
        if (credentialListeners.isNotEmpty())
            for (listener in credentialListeners) {
                listener.onCredentialReceived(credential)
            }
    }

    /**
     * Function to launch the credentials saving flow
     */
    fun saveCredential(credential: Credential) {
        if (!mIsPlayServicesAvailable) {
            activity.onCredentialFlowFinished()
            return
        }
        // A client of an earlier save still holds auto-manage id 2; it leaves it for the new one.
        saveClient?.stopAutoManage(activity as FragmentActivity)
        // Auto-manage id 2 keeps this client apart from the request client's id 1 on the same
        // activity.
        saveClient = GoogleApiClient.Builder(activity as FragmentActivity)
            .enableAutoManage(activity as FragmentActivity,
                2,
                object : GoogleApiClient.OnConnectionFailedListener {
                    override fun onConnectionFailed(result: ConnectionResult) {
                        activity.onCredentialFlowFinished()
                    }
                }
            )
            .addConnectionCallbacks(object : GoogleApiClient.ConnectionCallbacks {
                // Runs once the auto-managed client connects, which starts the save.
                override fun onConnected(bundle: Bundle?) {
                    Auth.CredentialsApi.save(saveClient, credential)
                        .setResultCallback(object : ResultCallback<Result> {
                            override fun onResult(result: Result) {
                                (result as Status).let {
                                    // A failed save may offer a resolution such as a confirmation
                                    // screen, launched with request code 11.
                                    if (!it.status.isSuccess) {
                                        if (it.status.hasResolution()) {
                                            try {
                                                it.status.startResolutionForResult(activity as Activity, 11)
                                            } catch (e: IntentSender.SendIntentException) {
                                                e.printStackTrace()
                                            }

                                        }
                                    }
                                }
                                // Reached for every result, including right after a resolution
                                // screen is started, so the activity is told the flow ended
                                // without waiting for that screen.
                                activity.onCredentialFlowFinished()
                            }
                        })
                }

                // A suspended connection also ends the flow, so the activity never waits on a
                // client that dropped.
                override fun onConnectionSuspended(cause: Int) {
                    activity.onCredentialFlowFinished()
                }
            })
            .addApi(Auth.CREDENTIALS_API)
            .build()
    }

    /**
     * Function to launch sign out the credentials
     */
    fun signOut(callback: () -> Unit) {
        // Removing every element of the list from itself empties it.
        credentialListeners.removeAll(credentialListeners)
        disconnectClients()
        savedCredential = null
        if (mIsPlayServicesAvailable) {
            // Built without enableAutoManage, so it is connected explicitly below.
            signOutClient = GoogleApiClient.Builder(activity as FragmentActivity)
                .addConnectionCallbacks(object : GoogleApiClient.ConnectionCallbacks {
                    override fun onConnected(bundle: Bundle?) {
                        Auth.CredentialsApi.disableAutoSignIn(signOutClient)
                            .setResultCallback(object : ResultCallback<Result> {
                                override fun onResult(result: Result) {
                                    (result as Status).let {
                                        // Runs before the status is checked, so the caller
                                        // continues whether disabling auto sign-in worked or not.
                                        callback()
                                        if (!it.status.isSuccess) {
                                            if (it.status.hasResolution()) {
                                                try {
                                                    // Request code 12 is not handled by
                                                    // onActivityResult.
                                                    it.status.startResolutionForResult(activity as Activity, 12)
                                                } catch (e: IntentSender.SendIntentException) {
                                                    e.printStackTrace()
                                                }

                                            }
                                        }
                                    }
                                }
                            })

                    }

                    override fun onConnectionSuspended(cause: Int) {}
                })
                .addApi(Auth.CREDENTIALS_API)
                .build()
            // Starts the connection that triggers onConnected above.
            signOutClient!!.connect()
        } else {
            // Without Play Services the callback runs at once, before signOut returns.
            callback()
        }
    }

    /**
     * Acts only on clients that are connected; an unconnected hint client keeps its auto-manage id
     * 1 registered.
     */
    fun disconnectClients() {
        hintClient?.let {
            if (it.isConnected) {
                // Releases auto-manage id 1 so a later readyToShowLoginDialog can register a new
                // hint client.
                it.stopAutoManage(activity as FragmentActivity)
                it.disconnect()
            }
        }
        signOutClient?.let {
            if (it.isConnected) {
                it.disconnect()
            }
        }
    }

}
