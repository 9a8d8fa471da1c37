/*
 * Saves and restores the card-selected screen's mShowingCheckoutDone flag across recreation, under
 * a key prefixed with this class's name.
 */
package com.ellenia.direto.fragments

import android.os.Bundle

import icepick.Bundler
import icepick.Injector

import java.util.HashMap

open class `CardSelectedFragment$$Icepick`<T : CardSelectedFragment> : Injector.Object<T>() {

	companion object {
		private val BUNDLERS: MutableMap<String, Bundler<*>> = HashMap()
		private val helper = Injector.Helper("com.ellenia.direto.fragments.CardSelectedFragment\$\$Icepick.", BUNDLERS)
	}

	override fun save(target: T, state: Bundle?) {
		super.save(target, state)
		helper.putBoolean(state, "mShowingCheckoutDone", target.mShowingCheckoutDone)
	}

	override fun restore(target: T, state: Bundle?) {
		// Without a saved bundle, the flag keeps the value it already has.
		if (state == null) return
		target.mShowingCheckoutDone = helper.getBoolean(state, "mShowingCheckoutDone")
		super.restore(target, state)
	}
}
