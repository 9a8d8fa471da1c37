/*
 * Forwards each change of the last order to the presenter's view: a present order goes to
 * LastOrderLambda, and null sends ClearLastOrderLambda.
 */
package com.ellenia.direto.presenters

import android.arch.lifecycle.Observer
import com.ellenia.direto.model.entity.Order

class LastOrderObserver(private val presenter: StorePresenter) : Observer<Order?> {

    override fun onChanged(order: Order?) {
        order?.let {
            presenter.withView(LastOrderLambda(this, it))
        } ?: run {
            presenter.withView(ClearLastOrderLambda)
        }
    }
}
