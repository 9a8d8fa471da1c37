package com.ellenia.direto.extensions

import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.utils.TextHelper

/**
 * A price as currency text in the app's currency, as TextHelper.formatCurrency writes it (e.g.
 * "R$ 12,50"); null is shown as 0.
 */
fun Double?.toCurrency(): String = TextHelper.formatCurrency(DeliveryApplication.getInstance(), this ?: 0.0)
