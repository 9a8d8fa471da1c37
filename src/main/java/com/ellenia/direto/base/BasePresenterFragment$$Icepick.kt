/*
 * Keeps a BasePresenterFragment's instance id when the fragment is recreated: save stores it in
 * the state Bundle and restore writes it back.
 */
package com.ellenia.direto.base

import android.os.Bundle

import icepick.Bundler
import icepick.Injector

import java.util.HashMap

open class `BasePresenterFragment$$Icepick`<T : BasePresenterFragment> : Injector.Object<T>() {

	companion object {
		private val BUNDLERS: MutableMap<String, Bundler<*>> = HashMap()
		private val helper = Injector.Helper("com.ellenia.direto.base.BasePresenterFragment\$\$Icepick.", BUNDLERS)
	}

	override fun save(target: T, state: Bundle?) {
		super.save(target, state)
		helper.putLong(state, "mInstanceId", target.mInstanceId)
	}

	override fun restore(target: T, state: Bundle?) {
		// With no Bundle the fragment is new and keeps the id it started with.
		if (state == null) return
		target.mInstanceId = helper.getLong(state, "mInstanceId")
		super.restore(target, state)
	}
}
