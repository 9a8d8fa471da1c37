/*
 * Stores each emitted store on the presenter, then ensures a cart exists, and LoadCartAction
 * finishes the load and runs onLoaded.
 */
package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.utils.AppSettings

class WhenStoreLoadedObserver(
    private val presenter: ItemOptionsPresenter,
    private val onLoaded: () -> Unit
) : Observer<Store> {

    override fun onChanged(store: Store?) {
        // A null store is stored as it is, but SetupColorFragmentAction later requires a non-null
        // store.
        presenter.store = store
        presenter.mCartRepository.ensureCartExists(AppSettings.default.lastUpdated, LoadCartAction(presenter, onLoaded))
    }
}
