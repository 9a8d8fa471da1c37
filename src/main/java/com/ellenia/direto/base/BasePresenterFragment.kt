/*
 * Base fragment that keeps its presenter alive across configuration changes by caching it in a
 * static map under a key built from a saved instance id and the class name. onCreate reuses or
 * creates the presenter. onViewCreated binds views, attaches the view to the presenter and signals
 * waiting whenInitialized actions. onStop detaches the view, onStart reattaches it, and onDestroy
 * drops the cached presenter unless the activity is only changing configuration. While started, it
 * shows the body of notifications sent as local "message_received" broadcasts, and it shows
 * connection errors as a single custom snackbar that gathers retries.
 */
package com.ellenia.direto.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.BaseTransientBottomBar
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.util.ArrayMap
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import butterknife.ButterKnife

import com.ellenia.direto.extensions.getDefaultBottomMargin
import com.ellenia.direto.extensions.setBottomMargin
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.interfaces.views.BaseView
import com.ellenia.direto.utils.OnNextSubscriber
import com.ellenia.direto.widgets.Snackbar
import com.ellenia.direto.widgets.SnackbarContentLayout
import com.ellenia.direto.widgets.SnackbarManager
import com.ellenia.toshiroSushi.R

import com.google.firebase.messaging.RemoteMessage

import icepick.Icepick
import icepick.State

import java.util.ArrayList
import java.util.HashMap

import rx.Subscriber
import rx.subjects.BehaviorSubject

abstract class BasePresenterFragment : Fragment(), BaseView {

    private lateinit var basePresenter: BasePresenter

    /**
     * The presenter createPresenter made; a screen may narrow its type.
     */
    open val presenter: BasePresenter
        get() = basePresenter

    /**
     * Saved and restored by Icepick, so a recreated fragment rebuilds the same presenterKey and
     * finds its cached presenter.
     */
    @JvmField
    @State
    var mInstanceId: Long = 0
    private var messageReceiver: BroadcastReceiver? = null
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Emits true once the view is ready; as a BehaviorSubject it replays that value to later
     * whenInitialized callers.
     */
    private var initSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()
    /**
     * Emits once in onDestroy; subscribers registered through unsubscribeOnDestroy unsubscribe on
     * that value.
     */
    val lifecycleSubject = BehaviorSubject.create<Boolean>()
    /**
     * Set by the first onStop, so onStart knows the view was detached and must be attached again.
     */
    private var isDetached: Boolean = false
    private var isErrorShowing: Boolean = false
    /**
     * Retries collected while one error bar is visible; all of them run when it is closed.
     */
    private val pendingRetries = ArrayList<Runnable>()


    protected abstract fun createPresenter(): BasePresenter

    val appCompatActivity: AppCompatActivity
        get() = activity as AppCompatActivity

    protected abstract fun initViews()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Only a fresh fragment takes a new id; a restored one gets its id back from the bundle on
        // the next lines.
        if (savedInstanceState == null) {
            mInstanceId = instanceIdCounter++
        }
        super.onCreate(savedInstanceState)
        Icepick.restoreInstanceState(this, savedInstanceState)
        // After process death the counter starts again at 1 while restored ids can be higher; for
        // example, a restored id 7 raises the counter to 8, so no new fragment reuses that key.
        if (mInstanceId >= BasePresenterFragment.instanceIdCounter) {
            instanceIdCounter = mInstanceId + 1
        }
        // A cached presenter under the same key, as after a rotation, is reused instead of
        // creating a new one.
        basePresenter = presenterCache[presenterKey] ?: createPresenter()
        presenterCache[presenterKey] = presenter
        presenter.argumentsBundle = arguments
        presenter.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    private val presenterKey: String
        get() = "" + mInstanceId + this.javaClass.name

    override final fun onSaveInstanceState(outState: Bundle) {
        // Presenter state goes into the same bundle before Icepick writes mInstanceId.
        presenter.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
        Icepick.saveInstanceState(this, outState)
    }

    override final fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ButterKnife.bind(this, view)
        initViews()
        presenter.attachView(this)
        initSubject.onNext(true)
    }

    override fun onStart() {
        super.onStart()

        // onViewCreated attaches only when a view is created, so a start after a stop must
        // reattach here.
        if (isDetached)
            presenter.attachView(this)

        val intentFilter = IntentFilter()
        intentFilter.addAction("message_received")
        // A new receiver per start; onStop unregisters it and clears the field.
        messageReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent == null) return
                val message = intent.getParcelableExtra<RemoteMessage?>("message")
                // Messages without a notification or a body are ignored.
                if (message != null && message.notification != null && message.notification!!.body != null) {
                    message.notification!!.body?.let { showMessage(it) }
                }
            }
        }
        LocalBroadcastManager.getInstance(appCompatActivity).registerReceiver(messageReceiver!!, intentFilter)
    }

    override fun onStop() {
        if (messageReceiver != null) {
            LocalBroadcastManager.getInstance(appCompatActivity).unregisterReceiver(messageReceiver!!)
            messageReceiver = null
        }
        presenter.detachView()
        isDetached = true
        super.onStop()
    }

    override fun onDestroy() {
        // Emitting before completing is what makes the UnsubscribeOnDestroySubscriber instances
        // run.
        lifecycleSubject.onNext(true)
        lifecycleSubject.onCompleted()
        initSubject.onCompleted()
        // A fresh subject means later whenInitialized calls wait for a new true instead of seeing
        // a completed one.
        initSubject = BehaviorSubject.create()
        super.onDestroy()
        // On a configuration change the presenter and its cache entry stay, so the recreated
        // fragment with the same id picks them up.
        if (!activity!!.isChangingConfigurations) {
            presenter.onDestroy()
            presenterCache.remove(presenterKey)
        }
    }

    fun requireView(): View = view ?: throw IllegalStateException("Fragment " + this + " has no view yet")

    /**
     * Can be overridden to provide the view used as anchor for the snackbar.
     */
    protected open fun getSnackbarAnchorView(): View? {
        return null
    }

    /**
     * Without an anchor view only a generic error text is shown and the retry is not kept.
     */
    open fun showConnectionError(throwable: Throwable, retry: Runnable) {
        val containerView = getSnackbarAnchorView()
        if (containerView != null) {
            // The retry is queued even when a bar is already showing, so one close tap runs every
            // pending retry.
            pendingRetries.add(retry)
            if (isErrorShowing) {
                return
            }
            isErrorShowing = true

            val snackbar: Snackbar
            val msg: CharSequence = ""
            val duration: Int = Snackbar.defaultDuration

            val parent: ViewGroup = Snackbar.findSuitableParent(containerView)
                    ?: throw IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.")
            val layout = LayoutInflater.from(parent.context).inflate(R.layout.layout_snackbar_include, parent, false) as SnackbarContentLayout
            // presenterKey is passed here and to SnackbarManager.getInstance below, so both refer
            // to the same manager.
            snackbar = Snackbar(parent, layout, layout, presenterKey)
            val contentLayout = snackbar.snackbarBaseLayout.getChildAt(0) as SnackbarContentLayout
            contentLayout.getMessageView()!!.setText(msg)
            snackbar.duration = duration

            // The default snackbar padding and background are removed so the inflated connection
            // error layout supplies the look.
            val snackbarLayout = snackbar.snackbarBaseLayout as Snackbar.SnackbarLayout
            snackbarLayout.setPadding(0, 0, 0, 0)
            snackbarLayout.setBackgroundResource(0)
            snackbarLayout.setBackgroundColor(Color.TRANSPARENT)
            snackbarLayout.setBottomMargin(getDefaultBottomMargin())
            val errorSnackbar = LayoutInflater.from(appCompatActivity).inflate(R.layout.connection_error_snackbar, snackbarLayout, false)
            errorSnackbar.findViewById<View>(R.id.close_button).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    snackbar.dismiss(BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_MANUAL)
                    isErrorShowing = false
                    // Copying and clearing before running means a retry that fails again and calls
                    // showConnectionError adds to an empty list and can open a new bar.
                    val runnables = pendingRetries.toList()
                    pendingRetries.clear()
                    for (runnable in runnables) {
                        runnable.run()
                    }
                }
            })

            // A bar that goes without the close tap (swiped away, or gone with the view) lets the
            // next error show one again.
            errorSnackbar.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(view: View) {}

                override fun onViewDetachedFromWindow(view: View) {
                    isErrorShowing = false
                }
            })
            snackbarLayout.addView(errorSnackbar)
            errorSnackbar.bringToFront()
            // Posted to the container, this shows the bar through the manager. If it is already
            // current, only its timeout is restarted. Otherwise it becomes the next record and the
            // current bar is cancelled as consecutive; when that cancel returns true, this returns
            // without showing, else the next bar is shown at once.
            containerView.post(object : Runnable {
                override fun run() {
                    val manager: SnackbarManager = SnackbarManager.getInstance(presenterKey)
                    val duration = snackbar.duration
                    val callback = snackbar.managerCallback

                    synchronized(manager.lock) {
                        if (manager.isCurrentSnackbar(callback)) {
                            manager.currentSnackbar!!.duration = duration

                            manager.handler.removeCallbacksAndMessages(manager.currentSnackbar)
                            manager.scheduleTimeoutLocked(manager.currentSnackbar!!)

                            return
                        } else if (manager.isNext(callback)) {
                            manager.nextSnackbar!!.duration = duration
                        } else {
                            manager.nextSnackbar = SnackbarManager.SnackbarRecord(duration, callback)
                        }
                        if (manager.currentSnackbar != null && manager.cancelSnackbarLocked(manager
                                        .currentSnackbar!!, BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_CONSECUTIVE)) {
                            return
                        }
                        manager.currentSnackbar = null
                        manager.showNextSnackbarLocked()
                    }
                }
            })
        } else {
            showMessage(getString(R.string.generic_error))
        }
    }

    open fun shouldShowConnectionError(): Boolean {
        return false
    }

    /**
     * Lets the screen take the back press before its activity does; true when it was handled.
     */
    open fun onBackPressed(): Boolean = false

    /**
     * Unsubscribes the subscriber when the fragment is destroyed.
     */
    fun unsubscribeOnDestroy(subscriber: Subscriber<*>) {
        lifecycleSubject.subscribe(UnsubscribeOnDestroySubscriber(subscriber))
    }

    protected fun whenInitialized(action: () -> Unit) {
        initSubject.subscribe(WhenInitializedSubscriber(action))
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * The map is created on first use; a miss is looked up in the root view and stored. A null
     * lookup result is stored too but read back as a miss, so it is searched again next time.
     */
    open fun getCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!!.get(viewId)
        if (view == null) {
            // Returns null when the fragment has no view yet or any longer.
            val rootView = this.view ?: return null
            view = rootView.findViewById(viewId)
            viewCache!!.put(viewId, view)
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so views from a destroyed hierarchy are never returned for the next one.
        clearViewCache()
    }

    private class WhenInitializedSubscriber(val action: () -> Unit) : OnNextSubscriber<Any>() {
        override fun onNext(initialized: Any) {
            // Only true is ever emitted on initSubject, so any other value throws.
            if (initialized == true) {
                action.invoke()
            } else {
                throw RuntimeException("Subscriber onNext called with false value. It should be never happen!!!")
            }
        }
    }

    companion object {
        /**
         * Starts at 1, so assigned ids are never the field's default 0.
         */
        private var instanceIdCounter: Long = 1
        private val presenterCache: ArrayMap<String, BasePresenter> = ArrayMap()
    }

}
