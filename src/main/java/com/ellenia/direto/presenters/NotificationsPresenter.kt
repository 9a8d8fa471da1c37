/*
 * Fetches the signed-in user's notifications for the app's brand, hands them to
 * NotificationsFragment, and then asks the server to mark them read if any are unread.
 * setupObservers starts the first load, and the fragment's retry runnable calls loadNotifications
 * again. Each load cancels the request still held in subscription, so only the latest response
 * reaches the view. onDestroy releases that request. The mark-read call is fired on its own and is
 * not kept.
 */
package com.ellenia.direto.presenters

import android.os.Bundle
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.base.Webservices
import com.ellenia.direto.fragments.NotificationsFragment
import com.ellenia.direto.model.NotificationsResponse
import com.ellenia.direto.model.wrapper.GenericResponse
import com.ellenia.direto.utils.AppSettings
import com.ellenia.direto.utils.OnNextSubscriber
import rx.Subscription
import javax.inject.Inject

/**
 * Presenter of the user's notifications: loads them, newest first, and marks them read once
 * shown.
 */
class NotificationsPresenter : SimplePresenter<NotificationsFragment>() {

    /**
     * Assigned by the app component in onCreate and used for both the list request and the
     * mark-read request.
     */
    @Inject
    lateinit var webservices: Webservices

    @Inject
    lateinit var appPreferences: AppPreferences

    /**
     * The notifications request in flight, if any. It is replaced on each load and unsubscribed in
     * onDestroy, so a late response is not delivered.
     */
    private var subscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the lateinit fields are set first. Reading one
        // before injection throws UninitializedPropertyAccessException.
        DeliveryApplication.getInstance().appComponent.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun setupObservers(savedInstanceState: Bundle?) {
        loadNotifications()
    }

    override fun onDestroy() {
        subscription?.unsubscribe()
        subscription = null
        super.onDestroy()
    }

    /** Loads and shows the notifications, then marks the unread ones read; nothing without a session. */
    fun loadNotifications() {
        // Without a token there is no session, so the method returns before the loader shows and
        // nothing is requested.
        val token = AppSettings.default.token ?: return
        withView { it.showLoading() }
        // Cancels an earlier load, such as a first request still pending when retry is tapped.
        subscription?.unsubscribe()
        subscription = webservices.notifications(AppSettings.default.brand, token)
                .compose(DefaultSchedulers.create())
                .subscribe(object : OnNextSubscriber<NotificationsResponse>() {
                    override fun onNext(response: NotificationsResponse) {
                        // A missing data block counts as no notifications, so the fragment gets an
                        // empty list rather than null.
                        val notifications = response.data?.notifications ?: emptyList()
                        withView { it.showNotifications(notifications) }
                        // The request is sent when at least one item has read false or null. A
                        // list that is all read, or empty, sends nothing.
                        if (notifications.any { it.read != true }) markAsRead(token)
                    }

                    override fun onCompleted() {
                        // Under the Rx contract onCompleted does not follow an error, so onError
                        // hides the loader itself.
                        withView { it.hideLoading() }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        withView {
                            it.hideLoading()
                            // The retry runs loadNotifications again, which repeats the token
                            // check.
                            it.showConnectionError(e, Runnable { loadNotifications() })
                        }
                    }
                })
    }

    private fun markAsRead(token: String) {
        // The body is an empty map and the response is ignored. A failure goes to
        // OnNextSubscriber's own onError, since it is not overridden here.
        webservices.markNotificationsAsRead(AppSettings.default.brand, token, emptyMap<String, Any>())
                .compose(DefaultSchedulers.create())
                .subscribe(object : OnNextSubscriber<GenericResponse>() {
                    override fun onNext(response: GenericResponse) {}
                })
    }
}
