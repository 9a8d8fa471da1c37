/*
 * Handles only the first search click. It unsubscribes itself, closes any alert dialog that is
 * showing, and forwards the click to the store presenter while the fragment is attached.
 */
package com.ellenia.direto.fragments

import com.ellenia.direto.utils.OnNextSubscriber

internal class SearchClickSubscriber(private val fragment: StoreFragment) : OnNextSubscriber<Any>() {

    override fun onNext(o: Any) {

        // This guard drops any click that arrives after the first.
        if (isUnsubscribed) return

        unsubscribe()

        if (fragment.isAdded) {

            if (fragment.alertDialog != null && fragment.alertDialog!!.isShowing) {
                fragment.alertDialog!!.dismiss()
            }

            fragment.storePresenter.onSearchClicked()

        }

    }

}
