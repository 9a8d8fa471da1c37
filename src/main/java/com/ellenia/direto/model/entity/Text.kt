package com.ellenia.direto.model.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A text a store shows in the app, by key (table text; one row per store and key).
 */
data class Text(
    @Expose(serialize = false) @JvmField var uid: Long? = null,
    @SerializedName("stores_id") @JvmField var storesId: Long? = null,
    @SerializedName("key") @JvmField var key: String = "",
    @SerializedName("value") @JvmField var value: String = ""
) {
    /**
     * keyName is the value a row holds in key, for example "menu" for Menu.
     */
    enum class Keys(val keyName: String) {
        Menu("menu"),
        SearchItem("search_item")
    }
}
