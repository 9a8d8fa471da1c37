/*
 * The color string is parsed again for each target. The finish button and adapter are skipped when
 * null, while the fragment view and its toolbar must exist.
 */
package com.ellenia.direto.presenters

import android.support.v7.widget.Toolbar
import com.ellenia.direto.R
import com.ellenia.direto.adapters.PaymentMethodAdapter
import com.ellenia.direto.extensions.tintBackground
import com.ellenia.direto.fragments.PaymentMethodsFragment
import com.ellenia.direto.utils.ColorUtil
import com.ellenia.direto.utils.StatusBarColor

/**
 * Action applies the store's primary color to the status bar, toolbar, finish button
 * and payment items.
 */
class OnCreateToolbarColorAction(private val color: String) : ((PaymentMethodsFragment) -> Unit) {
    override fun invoke(fragment: PaymentMethodsFragment) {
        fragment!!.mToolbarColor = color;
        StatusBarColor.setStatusBarColor(fragment!!.requireActivity(), ColorUtil.parseColor(color), true);
        val toolbar = fragment!!.view!!.findViewById<Toolbar>(R.id.toolbar);
        toolbar.setBackgroundColor(ColorUtil.parseColor(color));
        if (fragment!!.mFinishButton != null) {
            fragment!!.mFinishButton!!.tintBackground(ColorUtil.parseColor(color));
        }
        val adapter = fragment!!.adapter;
        if (adapter != null) {
            adapter.setColor(ColorUtil.parseColor(color));
            // Items get the color back from the adapter's getColor rather than the newly parsed
            // value, so they match what the adapter holds.
            val localColor = adapter.getColor();
            for (item in adapter.getItems()) {
                // Only PaymentItem entries are recolored, and other item types are left as they
                // are.
                if (item is PaymentMethodAdapter.PaymentItem) item.setColor(localColor);
            }
            adapter.refresh();
        }
    }
}
