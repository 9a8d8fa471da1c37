package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.Card

/**
 * What the online payment form hands to the order submission: the card, whether to save it
 * (null leaves the default) and a Google Pay token, which takes priority over the card.
 */
data class OnlinePaymentFormData(
    val card: Card?,
    val should_save_card: Boolean?,
    val google_pay_raw_token: String?
)
