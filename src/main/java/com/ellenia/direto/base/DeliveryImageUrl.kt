package com.ellenia.direto.base

import android.net.Uri

/**
 * Glide model for a server image. GlideModule sets the size of the target before it asks for the
 * URL, so the server can send the picture at that size.
 */
data class DeliveryImageUrl(val url: String?) {

    @JvmField
    var width: Int = 0

    @JvmField
    var height: Int = 0

    /**
     * A null url builds from an empty one; until the sizes are set, width and height go out as 0.
     */
    fun buildUrl(): String = Uri.parse(url ?: "").buildUpon()
            .appendQueryParameter("width", width.toString())
            .appendQueryParameter("height", height.toString())
            .build()
            .toString()
}
