package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import com.ellenia.direto.model.entity.BasicStore
import com.ellenia.direto.utils.AppSettings

class WhenStoreLoadedObserver(
    private val presenter: ItemOptionsPresenter,
    private val onLoaded: () -> Unit
) : Observer<BasicStore> {

    /**
     * The store may be null here; the cart is loaded afterwards and calls onLoaded.
     */
    override fun onChanged(store: BasicStore?) {
        presenter.store = store
        presenter.cartRepository.ensureCartExists(AppSettings.default.lastUpdated, LoadCartAction(presenter, onLoaded))
    }
}
