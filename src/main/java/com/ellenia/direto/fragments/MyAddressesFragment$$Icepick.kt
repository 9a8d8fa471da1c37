/*
 * Keeps the my-addresses screen's loading flag and its current step across recreation, on top of
 * the base presenter fragment's state. The step is stored as a Serializable, so its type must
 * implement Serializable.
 */
package com.ellenia.direto.fragments

import android.os.Bundle

import com.ellenia.direto.base.`BasePresenterFragment$$Icepick`

import icepick.Bundler
import icepick.Injector

import java.util.HashMap

open class `MyAddressesFragment$$Icepick`<T : MyAddressesFragment> : `BasePresenterFragment$$Icepick`<T>() {

	companion object {
		private val BUNDLERS: MutableMap<String, Bundler<*>> = HashMap()
		private val helper = Injector.Helper("com.ellenia.direto.fragments.MyAddressesFragment\$\$Icepick.", BUNDLERS)
	}

	override fun save(target: T, state: Bundle?) {
		super.save(target, state)
		helper.putBoolean(state, "mIsLoadingVisible", target.mIsLoadingVisible)
		helper.putSerializable(state, "mStep", target.mStep)
	}

	override fun restore(target: T, state: Bundle?) {
		if (state == null) return
		target.mIsLoadingVisible = helper.getBoolean(state, "mIsLoadingVisible")
		// The step comes back as the Serializable value that was saved, or as null if none was
		// saved.
		target.mStep = helper.getSerializable(state, "mStep")
		super.restore(target, state)
	}
}
