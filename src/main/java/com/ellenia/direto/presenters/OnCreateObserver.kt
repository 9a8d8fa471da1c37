/*
 * Reacts to the store value: a store sets up the presenter and view, and a null store leads to a
 * generic error message.
 */
package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import com.ellenia.direto.model.entity.Store

/**
 * Action will run as a result of onCreate.
 */
class OnCreateObserver(val presenter : PaymentMethodsPresenter) : Observer<Store> {
    override fun onChanged(store : Store?) {
        if (store!=null) {
            // The store goes on the component before loading, so later readers of component.store,
            // such as the invoice observer, find it.
            presenter!!.component.store = store!!;
            presenter.loadPaymentMethods();
            presenter.setupAddressListener(store!!);
            presenter!!.component.whenModelsAreLoaded(presenter, OnCreateStoreAction(this))
            val color = store!!.settings.primaryColor;
            presenter.runOnView(OnCreateToolbarColorAction(color));
        } else {
            presenter.runOnView(OnCreateErrorAction(this));
        }
    }
}
