package com.ellenia.direto.model.entity

/**
 * The id, url slug (encoded name) and colour (#RRGGBB) of the current store.
 */
data class BasicStore(
    @JvmField var id: Long = 0L,
    @JvmField var slug: String = "",
    @JvmField var color: String = ""
)
