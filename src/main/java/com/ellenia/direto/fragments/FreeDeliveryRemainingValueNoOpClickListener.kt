/*
 * Click listener whose onClick does nothing, so clicks are ignored.
 */
package com.ellenia.direto.fragments

import android.view.View

object FreeDeliveryRemainingValueNoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {

    }
}
