package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment
import com.ellenia.direto.model.entity.Store

/**
 * The store's waiting times, until the address's delivery fee gives its own.
 */
internal class StoreWaitTimesAction(private val store: Store) : (ReviewOrderFragment) -> Unit {
    override fun invoke(fragment: ReviewOrderFragment) {
        // Only waits that are still null are filled, so values already set from the address's fee
        // are kept.
        fragment.mMinWait = fragment.mMinWait ?: store.minWaitingTime
        fragment.mMaxWait = fragment.mMaxWait ?: store.maxWaitingTime
        fragment.updateTimeEstimate()
    }
}
