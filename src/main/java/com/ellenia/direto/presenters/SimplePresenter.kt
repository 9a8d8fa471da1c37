package com.ellenia.direto.presenters

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LifecycleRegistry
import android.content.res.Resources
import android.os.Bundle
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.interfaces.views.BaseView
import com.ellenia.direto.repositories.StoreRepository
import com.ellenia.toshiroSushi.R
import rx.Observable
import rx.Subscriber
import rx.Subscription

/**
 * Base of every presenter. It lives from the fragment's onCreate to its final onDestroy (it
 * survives configuration changes), and is the lifecycle owner its LiveData observers use: they
 * are active for that whole time. Actions on the view given to withView run at once while a view
 * is attached; otherwise they wait, in order, until the next attachView.
 */
abstract class SimplePresenter<V : BaseView> : BasePresenter, LifecycleOwner {

    /**
     * The presenter drives its own lifecycle, so observers follow the presenter and not the
     * fragment's view.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    /**
     * Queue of view actions, in first-in, first-out order, waiting for a view.
     */
    private val pendingActions = ArrayList<(V) -> Unit>()

    override var argumentsBundle: Bundle? = null

    /**
     * The attached view, or null between detachView and the next attachView.
     */
    var view: V? = null
        private set

    val fragment: V?
        get() = view

    val app: DeliveryApplication
        get() = DeliveryApplication.getInstance()

    val resources: Resources
        get() = app.resources

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    override fun onCreate(savedInstanceState: Bundle?) {
        // The lifecycle goes straight to STARTED, so LiveData observers added from here on are
        // active at once.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        // State is restored before setupObservers runs, so observers can use the restored values.
        onRestoreState(savedInstanceState)
        setupObservers(savedInstanceState)
    }

    /**
     * Reads what onSaveState wrote; savedInstanceState is null on a first start.
     */
    open fun onRestoreState(savedInstanceState: Bundle?) {
    }

    open fun setupObservers(savedInstanceState: Bundle?) {
    }

    override fun onResume() {
    }

    override fun onSaveInstanceState(outState: Bundle) {
        onSaveState(outState)
    }

    open fun onSaveState(outState: Bundle?) {
    }

    @Suppress("UNCHECKED_CAST")
    override fun attachView(view: BaseView) {
        // The cast is unchecked: a view of the wrong type is not caught here, only where an action
        // uses it.
        this.view = view as V
        // Actions queued while detached run now; one that detaches the view leaves the rest queued.
        while (this.view != null && pendingActions.isNotEmpty()) {
            pendingActions.removeAt(0).invoke(view)
        }
    }

    override fun detachView() {
        // Queued actions are kept. Later withView calls queue too, until the next attachView.
        view = null
    }

    override fun onDestroy() {
        // ON_DESTROY removes the LiveData observers owned by this presenter. Queued actions are
        // dropped and never run.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        pendingActions.clear()
        view = null
    }

    fun withView(action: (V) -> Unit) {
        val current = view
        if (current != null) {
            action(current)
        } else {
            pendingActions.add(action)
        }
    }

    fun withFragment(action: (V) -> Unit) = withView(action)

    fun runOnView(action: (V) -> Unit) = withView(action)

    fun whenInitialized(action: (V) -> Unit) = withView(action)

    /**
     * Returns a new instance on each call. Per StoreRepository, it reads the same data as the
     * shared instance.
     */
    fun createStoreRepository(): StoreRepository = StoreRepository()

    /**
     * Runs the request with the view's loading shown until it ends, handing each answer to onNext;
     * a failed request hides the loading and shows the network error.
     */
    fun <T> withLoading(request: Observable<T>, onNext: (T) -> Unit): Subscription {
        // If no view is attached, showing the loading is queued like any other action.
        withView { it.showLoading() }
        // Unsubscribing the returned Subscription skips both onCompleted and onError, so neither
        // of them hides the loading.
        return request.compose(DefaultSchedulers.create<T>()).subscribe(object : Subscriber<T>() {
            // Answers are passed on as they come. The loading stays shown until the request
            // completes or fails.
            override fun onNext(response: T) = onNext(response)

            override fun onCompleted() {
                withView { it.hideLoading() }
            }

            override fun onError(e: Throwable) {
                withView {
                    it.hideLoading()
                    it.showError(app.getString(R.string.generic_network_error))
                }
            }
        })
    }
}
