/*
 * Drives the authentication screen's store theming and Facebook login. onCreate injects
 * dependencies, gets store data from StoreRepository, and recolors the status bar, toolbar and
 * tabs whenever the basic store arrives. processFacebookLogin waits for the full store, sends its
 * encoded name with the Facebook access token to the web service, and reports the outcome to the
 * fragment, saving the user on success. The pending request is held in subscription and is dropped
 * on a new login or on destroy.
 */
package com.ellenia.direto.presenters

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.app.Activity
import android.os.Bundle
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.fragments.AuthenticationFragment
import com.ellenia.direto.model.entity.BasicStore
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.wrapper.BaseResponse
import com.ellenia.direto.model.wrapper.LoginResponse
import com.ellenia.direto.repositories.StoreRepository
import com.ellenia.direto.repositories.UserRepository
import com.ellenia.direto.utils.AppSettings
import com.ellenia.direto.utils.CachedLiveData
import com.ellenia.direto.utils.ColorUtil
import com.ellenia.direto.utils.StatusBarColor
import com.ellenia.direto.utils.Utils
import com.ellenia.toshiroSushi.R
import com.facebook.login.LoginManager
import kotlinx.android.synthetic.main.fragment_authentication.tabs
import rx.Subscriber
import rx.Subscription
import timber.log.Timber

class AuthenticationPresenter : SimplePresenter<AuthenticationFragment>() {

    private val mStoreRepository by lazy { StoreRepository() }
    private val mUserRepository by lazy { UserRepository() }
    lateinit var appPreferences: AppPreferences
    private lateinit var mStoreLiveData: LiveData<Store>
    private lateinit var basicStoreLiveData: LiveData<BasicStore>

    private var subscription: Subscription? = null

    override fun onCreate(savedState: Bundle?) {
        // Injection runs first so injected fields such as appPreferences are set before the rest
        // of onCreate.
        DeliveryApplication.getInstance().appComponent.inject(this)
        super.onCreate(savedState)

        mStoreLiveData = mStoreRepository.getStore()
        basicStoreLiveData = mStoreRepository.getBasicStore()

        // A null basic store is ignored; each non-null one re-themes the view with its parsed
        // color.
        basicStoreLiveData.observe(this, Observer {
            it?.let { store ->
                withView { view ->
                    val color = ColorUtil.parseColor(store.color)
                    view.themeColor = color
                    StatusBarColor.setStatusBarColor(view.activity as Activity?, color, true)
                    view.mToolBar?.setBackgroundColor(color)
                    view.tabs.setBackgroundColor(color)
                }
            }
        })
    }

    override fun onDestroy() {
        // Unsubscribes a login request still running so its callbacks do not reach the view after
        // destroy.
        subscription?.let {
            it.unsubscribe()
            subscription = null
        }
        super.onDestroy()
    }

    fun processFacebookLogin(accessToken: String) {
        // Loading shows at once, but the request starts only when the cached store emits a
        // non-null value; a null store is logged and no request is made.
        withView { view -> view.showLoading() }

        val cachedStore =
            CachedLiveData(mStoreLiveData)

        cachedStore.observe(this, Observer {
            if (it == null) {
                Timber.e(
                    Throwable(),
                    "store is null"
                )
                return@Observer
            }
            val observable = DeliveryApplication.getInstance().webservices.facebookLogin(
                AppSettings.default.brand,
                it.encodedName!!,
                accessToken,
                Utils.buildLoginDescription()
            )
                .compose(DefaultSchedulers.create())

            // Only the latest login is kept: an earlier request still running is unsubscribed.
            subscription?.unsubscribe()
            subscription = observable.subscribe(object : Subscriber<LoginResponse>() {
                override fun onNext(response: LoginResponse) {
                    // A non-success response shows the Facebook login error and logs out through
                    // LoginManager.
                    if (response.statusType != BaseResponse.Status.Success) {
                        withView { view ->
                            view.showError(app.getString(R.string.facebook_log_in_failed))
                        }
                        LoginManager.getInstance().logOut()
                    } else if ("success" == response.data!!.status) {
                        mUserRepository.saveUser(
                            response.data!!.user!!,
                            response.data!!.token!!.accessToken!!
                        ) {
                            withView { view -> view.onUserLoggedIn() }
                        }

                    } else if ("fail" == response.data!!.status) {
                        withView { view -> view.onFacebookLoginFailed(response) }
                    }
                }

                // Loading is hidden here on normal completion and in onError on failure.
                override fun onCompleted() {
                    withView { view -> view.hideLoading() }
                }

                override fun onError(e: Throwable) {
                    withView { view ->
                        view.showError(app.getString(R.string.generic_network_error))
                    }
                    withView { view -> view.hideLoading() }
                    LoginManager.getInstance().logOut()
                }
            })
        })
    }

}
