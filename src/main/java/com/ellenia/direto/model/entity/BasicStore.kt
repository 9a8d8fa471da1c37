package com.ellenia.direto.model.entity

/**
 * The id and url slug (encoded name) of the current store.
 */
data class BasicStore(
    @JvmField var id: Long = 0L,
    @JvmField var slug: String = ""
)
