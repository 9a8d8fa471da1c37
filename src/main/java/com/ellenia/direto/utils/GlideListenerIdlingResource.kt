package com.ellenia.direto.utils

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Request listeners for the Glide loads that UI tests wait on. Espresso's idling-resource library
 * is not part of the build, so a listener only sees the load finish and leaves the result to
 * Glide.
 */
object GlideListenerIdlingResource {

    /**
     * A new listener on every call.
     */
    @JvmStatic
    fun <T> newListener(): Listener<T> = Listener()

    class Listener<T> : RequestListener<T> {

        // Returning false leaves Glide to update the target itself, for example with the error
        // drawable.
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>?, isFirstResource: Boolean): Boolean = false

        // False here too, so Glide sets the resource on the target.
        override fun onResourceReady(resource: T, model: Any?, target: Target<T>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean = false
    }
}
