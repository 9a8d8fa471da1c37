/*
 * Writes the card details screen's listed fields into a Bundle and reads them back, through a
 * helper that joins this class's name to every key. save lets the parent injector write first,
 * while restore sets these fields before handing on to the parent. Int fields travel as longs and
 * are narrowed back with toInt, so every Int value comes back unchanged.
 */
package com.ellenia.direto.fragments

import android.os.Bundle

import icepick.Bundler
import icepick.Injector

import java.util.HashMap

/**
 * mFormDataBeforeRequestingAddress is not kept: OnlinePaymentFormData is neither Parcelable nor
 * Serializable.
 */
open class `CardDetailsFragment$$Icepick`<T : CardDetailsFragment> : Injector.Object<T>() {

	companion object {
		private val BUNDLERS: MutableMap<String, Bundler<*>> = HashMap()
		/**
		 * The prefix is joined to each key below, so a field with the same name in another
		 * fragment's saved state does not overwrite this one.
		 */
		private val helper = Injector.Helper("com.ellenia.direto.fragments.CardDetailsFragment\$\$Icepick.", BUNDLERS)
	}

	override fun save(target: T, state: Bundle?) {
		super.save(target, state)
		helper.putBoolean(state, "mShowingCheckoutDone", target.mShowingCheckoutDone)
		helper.putBoolean(state, "mIsNewCard", target.mIsNewCard)
		helper.putBoolean(state, "mIsSaveCardAvailable", target.mIsSaveCardAvailable)
		// Stored as a long and read back with toInt, so any Int value survives the round trip.
		helper.putLong(state, "mBillingAddressCheckboxVisibility", target.mBillingAddressCheckboxVisibility.toLong())
		helper.putBoolean(state, "mNewCardFragmentShown", target.mNewCardFragmentShown)
		helper.putBoolean(state, "mGooglePayEnabled", target.mGooglePayEnabled)
		helper.putString(state, "mMerchantId", target.mMerchantId)
		helper.putBoxedDouble(state, "mTotalPrice", target.mTotalPrice)
		helper.putString(state, "mVoucherCode", target.mVoucherCode)
		helper.putString(state, "mTotal", target.mTotal)
		helper.putLong(state, "currentPosition", target.currentPosition.toLong())
		helper.putBoolean(state, "isReadyToFinish", target.isReadyToFinish)
		helper.putLong(state, "lastHint", target.lastHint.toLong())
		helper.putBoolean(state, "isShowingFrontOfTheCard", target.isShowingFrontOfTheCard)
	}

	override fun restore(target: T, state: Bundle?) {
		// With no saved state, the fields keep their current values and the parent injector is not
		// called either.
		if (state == null) return
		target.mShowingCheckoutDone = helper.getBoolean(state, "mShowingCheckoutDone")
		target.mIsNewCard = helper.getBoolean(state, "mIsNewCard")
		target.mIsSaveCardAvailable = helper.getBoolean(state, "mIsSaveCardAvailable")
		target.mBillingAddressCheckboxVisibility = helper.getLong(state, "mBillingAddressCheckboxVisibility").toInt()
		target.mNewCardFragmentShown = helper.getBoolean(state, "mNewCardFragmentShown")
		target.mGooglePayEnabled = helper.getBoolean(state, "mGooglePayEnabled")
		// Unlike mVoucherCode and mTotal below, the merchant id has no empty-string fallback; it
		// is set to whatever the helper returns.
		target.mMerchantId = helper.getString(state, "mMerchantId")
		// A price that was missing or saved as null becomes 0.0, so the target always receives a
		// non-null value.
		target.mTotalPrice = helper.getBoxedDouble(state, "mTotalPrice") ?: 0.0
		target.mVoucherCode = helper.getString(state, "mVoucherCode") ?: ""
		target.mTotal = helper.getString(state, "mTotal") ?: ""
		target.currentPosition = helper.getLong(state, "currentPosition").toInt()
		target.isReadyToFinish = helper.getBoolean(state, "isReadyToFinish")
		target.lastHint = helper.getLong(state, "lastHint").toInt()
		target.isShowingFrontOfTheCard = helper.getBoolean(state, "isShowingFrontOfTheCard")
		super.restore(target, state)
	}
}
