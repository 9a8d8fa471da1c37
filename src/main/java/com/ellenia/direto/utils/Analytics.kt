/*
 * Wraps Firebase Analytics behind a factory that gets the shared instance for a context, and
 * reports purchases as an e-commerce event with value and coupon.
 */
package com.ellenia.direto.utils

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class Analytics private constructor(
        val firebaseAnalytics: FirebaseAnalytics,
        val context: Context
) {

    companion object {
        fun create(context: Context): Analytics {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(context)

            return Analytics(firebaseAnalytics, context)
        }
    }

    fun logPurchase(value: Double, coupon: String?) {
        val params = Bundle().apply {
            putDouble("value", value)
            // When there is no coupon, the coupon key is left out of the event rather than sent
            // empty.
            if (coupon != null) putString("coupon", coupon)
        }

        firebaseAnalytics.logEvent("ecommerce_purchase", params)
    }
}
