package com.ellenia.direto.model.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The signed-in user (table user).
 */
data class User(
    @Expose(serialize = false) @JvmField var uid: Long = 0L,
    @SerializedName("id") @JvmField var id: Long? = null,
    @SerializedName("email") @JvmField var email: String? = null,
    @SerializedName("document") @JvmField var document: String? = null,
    @SerializedName("first_name") @JvmField var firstName: String? = null,
    @SerializedName("last_name") @JvmField var lastName: String? = null,
    @SerializedName("telephone") @JvmField var telephone: String? = null
) {
    /**
     * First and last name joined by a space; null when both are empty. Setting it puts the first
     * word in firstName and the rest in lastName.
     */
    var name: String?
        get() = listOf(firstName, lastName).filter { !it.isNullOrBlank() }.joinToString(" ").ifEmpty { null }
        set(value) {
            // Splits on runs of whitespace into at most two parts: " Ana  Maria Silva" gives
            // firstName "Ana" and lastName "Maria Silva". A blank value leaves firstName "" and
            // lastName null. null clears both.
            val parts = value?.trim()?.split(Regex("\\s+"), 2)
            firstName = parts?.getOrNull(0)
            lastName = parts?.getOrNull(1)
        }

    /**
     * Reads and writes telephone directly and has no storage of its own.
     */
    var phone: String?
        get() = telephone
        set(value) {
            telephone = value
        }
}
