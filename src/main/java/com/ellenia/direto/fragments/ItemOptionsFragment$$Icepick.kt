/*
 * Saves the item-options screen's item, as a Parcelable, and its total price after the base
 * presenter fragment's own state. On restore, these fields are set before the base class restores
 * its state.
 */
package com.ellenia.direto.fragments

import android.os.Bundle

import com.ellenia.direto.base.`BasePresenterFragment$$Icepick`

import icepick.Bundler
import icepick.Injector

import java.util.HashMap

open class `ItemOptionsFragment$$Icepick`<T : ItemOptionsFragment> : `BasePresenterFragment$$Icepick`<T>() {

	companion object {
		private val BUNDLERS: MutableMap<String, Bundler<*>> = HashMap()
		private val helper = Injector.Helper("com.ellenia.direto.fragments.ItemOptionsFragment\$\$Icepick.", BUNDLERS)
	}

	override fun save(target: T, state: Bundle?) {
		super.save(target, state)
		helper.putParcelable(state, "mItem", target.mItem)
		helper.putBoxedDouble(state, "mTotalItemPrice", target.mTotalItemPrice)
	}

	override fun restore(target: T, state: Bundle?) {
		if (state == null) return
		target.mItem = helper.getParcelable(state, "mItem")
		// The price is read as a boxed Double, so one that was saved as null comes back as null
		// instead of 0.
		target.mTotalItemPrice = helper.getBoxedDouble(state, "mTotalItemPrice")
		super.restore(target, state)
	}
}
