package com.ellenia.direto.model.wrapper

import com.ellenia.direto.model.entity.Option
import com.ellenia.direto.model.entity.Property

/**
 * How many of an option the user picked, with the property the option belongs to.
 */
data class PropertyOptionAmount(
    val property: Property,
    val option: Option,
    val amount: Int
)
