package com.ellenia.direto.presenters

import android.widget.TextView
import com.ellenia.direto.R
import com.ellenia.direto.fragments.PaymentMethodsFragment
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * Action formats the total amount for the order in the store's currency. The main total
 * price is set and the mTotal is updated.
 */
class CalculateTotalAction(private val total: Double) : ((PaymentMethodsFragment) -> Unit) {
    /**
     * The currency code comes from a string resource, while the locale sets symbol placement and
     * separators, e.g. 12.5 in a BRL resource under pt-BR gives "R$ 12,50".
     */
    override fun invoke(fragment : PaymentMethodsFragment) {
        val formatter = NumberFormat.getCurrencyInstance(Locale.getDefault());
        formatter.currency = Currency.getInstance(fragment!!.getActivity()!!.getString(com.ellenia.toshiroSushi.R.string.currency));
        // The raw Double is kept for analytics and the formatted text for display, so both fields
        // must be updated together.
        fragment!!.mTotalPrice = total;
        fragment!!.mTotal = formatter.format(total);
        fragment!!.view!!.findViewById<TextView>(R.id.finishButtonTotal).setText(fragment!!.mTotal);
    }
}
