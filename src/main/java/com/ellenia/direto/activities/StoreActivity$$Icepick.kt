/*
 * Copies a StoreActivity's two flags, whether it is loading and whether the Google login dialog
 * was already shown, into its saved-state Bundle and back, each stored under the field's own name.
 */
package com.ellenia.direto.activities

import android.os.Bundle

import icepick.Bundler
import icepick.Injector

import java.util.HashMap

open class `StoreActivity$$Icepick`<T : StoreActivity> : Injector.Object<T>() {

	companion object {
		private val BUNDLERS: MutableMap<String, Bundler<*>> = HashMap()
		private val helper = Injector.Helper("com.ellenia.direto.activities.StoreActivity\$\$Icepick.", BUNDLERS)
	}

	override fun save(target: T, state: Bundle?) {
		super.save(target, state)
		helper.putBoolean(state, "mIsLoading", target.mIsLoading)
		helper.putBoolean(state, "alreadyShowedGoogleLoginDialog", target.alreadyShowedGoogleLoginDialog)
	}

	override fun restore(target: T, state: Bundle?) {
		// A first start has no Bundle, so both flags keep the values the activity gave them.
		if (state == null) return
		target.mIsLoading = helper.getBoolean(state, "mIsLoading")
		target.alreadyShowedGoogleLoginDialog = helper.getBoolean(state, "alreadyShowedGoogleLoginDialog")
		super.restore(target, state)
	}
}
