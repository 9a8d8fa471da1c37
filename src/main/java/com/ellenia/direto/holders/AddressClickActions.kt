package com.ellenia.direto.holders

import com.ellenia.direto.adapters.ProfileAdapter
import rx.functions.Action1

/**
 * Tap on the profile's "add new address" row: runs the row's click action.
 */
class AddAddressClickAction(private val profileItems: ProfileAdapter.ProfileItems?) : Action1<Unit> {
    override fun call(unit: Unit) {
        // A null row, or a row without a click action, makes the tap do nothing.
        profileItems?.onClick?.run()
    }
}

/**
 * Tap on a saved address in the profile: runs the row's click action.
 */
class AddressClickAction(private val profileItems: ProfileAdapter.ProfileItems?) : Action1<Unit> {
    override fun call(unit: Unit) {
        profileItems?.onClick?.run()
    }
}

/**
 * Long press on a saved address in the profile: runs the row's long-click action.
 */
class AddressLongClickAction(private val profileItems: ProfileAdapter.ProfileItems?) : Action1<Unit> {
    override fun call(unit: Unit) {
        // A null row, or one without a long-click action, ignores the press.
        profileItems?.onLongClick?.run()
    }
}
