package com.ellenia.direto.interfaces.presenters

import android.os.Bundle

import com.ellenia.direto.interfaces.views.BaseView

/**
 * A presenter as BasePresenterFragment drives it: it follows the fragment's lifecycle and is
 * attached to the fragment's view while that view exists.
 */
interface BasePresenter {

    /**
     * The arguments of the fragment that owns the presenter.
     */
    var argumentsBundle: Bundle?

    fun onCreate(savedInstanceState: Bundle?)

    fun onResume()

    fun onSaveInstanceState(outState: Bundle)

    /**
     * attachView and detachView bracket the view's life. Between them and the next attach, the
     * presenter has no view to call.
     */
    fun attachView(view: BaseView)

    fun detachView()

    fun onDestroy()
}
