package com.ellenia.direto.model.entity

/**
 * What screens need of a store before the whole store is loaded.
 */
interface BasicStoreInterface {
    /**
     * Declared var, so implementers must expose settable properties.
     */
    var id: Long
    var encodedName: String?

    fun getSettingsLabel(): String?

    fun getSettingsFlag(): Boolean?
}
