package com.ellenia.direto.repositories

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.provider.Settings
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.extensions.executeInBackground
import com.ellenia.direto.model.entity.User
import com.ellenia.direto.utils.AppSettings

/**
 * The signed-in user and the session token. The token is kept in preferences under "token", where
 * DeliveryApplication reads it for the X-User-Token header. The user is the stored user row, read
 * once, and then whatever saveUser, updateUser and clearSession set; it is shared by every
 * instance.
 */
class UserRepository {

    /** Whether a session token is stored. */
    val isLoggedIn: Boolean
        get() = getAuthToken().isNotEmpty()

    /** The device's Android ID, the one every request carries as X-Android-Id. */
    val deviceId: String
        get() = Settings.Secure.getString(DeliveryApplication.instance.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    fun getUser(): LiveData<User> = user

    /** The session token, or "" while no one is signed in. */
    fun getAuthToken(): String = AppPreferences.getInstance().preferences.getString("token", "") ?: ""

    /** Same as getAuthToken(): the token is what identifies the user to the server. */
    fun getUserId(): String = getAuthToken()

    /**
     * Keeps the token and the user, then calls back (on the caller's thread).
     */
    fun saveUser(user: User, token: String, callback: (() -> Unit)?) {
        AppPreferences.getInstance().putString("token", token)
        Companion.user.postValue(user)
        callback?.invoke()
    }

    /** Sets the fields of the current user (an empty user when there is none). */
    fun updateUser(name: String?, document: String?, phone: String?, email: String?) {
        val updated = (user.value ?: User()).copy()
        updated.name = name
        updated.document = document
        updated.phone = phone
        updated.email = email
        user.postValue(updated)
    }

    /** Forgets the token and the user. */
    fun clearSession() {
        AppPreferences.getInstance().putString("token", null)
        user.postValue(null)
    }

    /**
     * Tells the server to end the session (when a store is chosen), without waiting for its
     * answer, and clears it here.
     */
    fun logout() {
        AppSettings.default.store?.let { store ->
            DeliveryApplication.instance.webservices
                .logout(AppSettings.default.brand, store, getAuthToken())
                .compose(DefaultSchedulers.create())
                .subscribe({ }, { })
        }
        clearSession()
    }

    companion object {
        private val sharedInstance: UserRepository by lazy { UserRepository() }

        private val user: MutableLiveData<User> by lazy {
            MutableLiveData<User>().also { liveData ->
                ({ UserDaoProvider().current() }).executeInBackground { stored ->
                    if (liveData.value == null) liveData.value = stored
                }
            }
        }

        /** The one shared instance; a repository built with the constructor shares the same user. */
        @JvmStatic
        fun getInstance(): UserRepository = sharedInstance
    }
}
