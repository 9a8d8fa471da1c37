/*
 * Keeps GenericWebViewFragment's mHasError flag across recreation, so after a restore the fragment
 * still knows whether the page had failed to load.
 */
package com.ellenia.direto.fragments

import android.os.Bundle

import icepick.Bundler
import icepick.Injector

import java.util.HashMap

open class `GenericWebViewFragment$$Icepick`<T : GenericWebViewFragment> : Injector.Object<T>() {

	companion object {
		private val BUNDLERS: MutableMap<String, Bundler<*>> = HashMap()
		private val helper = Injector.Helper("com.ellenia.direto.fragments.GenericWebViewFragment\$\$Icepick.", BUNDLERS)
	}

	override fun save(target: T, state: Bundle?) {
		super.save(target, state)
		helper.putBoolean(state, "mHasError", target.mHasError)
	}

	override fun restore(target: T, state: Bundle?) {
		// Without a saved bundle, the flag keeps its current value, false to start with.
		if (state == null) return
		target.mHasError = helper.getBoolean(state, "mHasError")
		super.restore(target, state)
	}
}
