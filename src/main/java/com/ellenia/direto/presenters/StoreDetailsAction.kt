/*
 * Overwrites the fragment's fields on every run, unlike StoreWaitTimesAction, which keeps wait
 * times the fragment already has.
 */
package com.ellenia.direto.presenters

import com.ellenia.direto.fragments.ReviewOrderFragment
import com.ellenia.direto.model.entity.Store

/**
 * The store's id, takeout offer and color on the screen.
 */
internal class StoreDetailsAction(private val store: Store) : (ReviewOrderFragment) -> Unit {
    override fun invoke(fragment: ReviewOrderFragment) {
        fragment.mStoreId = store.id
        // Takeout counts as offered only for status exactly 1; 0 or 2 both give false.
        fragment.mHasTakeOut = store.takeoutStatus == 1
        fragment.mTakeoutTime = store.takeoutTime
        fragment.applyColorTheme(store.settings.primaryColor)
    }
}
