/*
 * Saves and restores the fragment's @State fields in a Bundle, one entry per field under the
 * field's name, and chains to the base fragment's saver. save writes the parent's fields first,
 * while restore reads this class's fields before handing the bundle to the parent.
 */
package com.ellenia.direto.fragments

import android.os.Bundle

import com.ellenia.direto.base.`BasePresenterFragment$$Icepick`

import icepick.Bundler
import icepick.Injector

import java.util.HashMap

open class `PaymentMethodsFragment$$Icepick`<T : PaymentMethodsFragment> : `BasePresenterFragment$$Icepick`<T>() {
	
	companion object {
		private val BUNDLERS: MutableMap<String, Bundler<*>> = HashMap()
		/**
		 * The class-name prefix goes in front of each key, which keeps these entries apart from
		 * other classes' in the same bundle.
		 */
		private val helper = Injector.Helper("com.ellenia.direto.fragments.PaymentMethodsFragment\$\$Icepick.", BUNDLERS)
	}
	
	override fun save(target: T, state: Bundle?) {
		super.save(target, state)
		helper.putString(state, "mToolbarColor", target.mToolbarColor)
		helper.putString(state, "mTotal", target.mTotal)
		helper.putBoxedDouble(state, "mTotalPrice", target.mTotalPrice)
		helper.putString(state, "mVoucherCode", target.mVoucherCode)
		helper.putBoolean(state, "mNoChange", target.mNoChange)
		helper.putBoolean(state, "mShowingCheckoutDone", target.mShowingCheckoutDone)
	}
	
	override fun restore(target: T, state: Bundle?) {
		// A null bundle, as on first creation, leaves both these fields and the parent's
		// untouched.
		if (state == null) return
		target.mToolbarColor = helper.getString(state, "mToolbarColor")
		target.mTotal = helper.getString(state, "mTotal")
		// Boxed, so a null price comes back as null.
		target.mTotalPrice = helper.getBoxedDouble(state, "mTotalPrice")
		target.mVoucherCode = helper.getString(state, "mVoucherCode")
		target.mNoChange = helper.getBoolean(state, "mNoChange")
		target.mShowingCheckoutDone = helper.getBoolean(state, "mShowingCheckoutDone")
		super.restore(target, state)
	}
}
