package com.ellenia.direto.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.ellenia.direto.base.DeliveryImageUrl
import com.ellenia.toshiroSushi.R

/**
 * An item's photo at full size, from the "url" argument; a tap closes it.
 */
class PhotoViewerFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_photo_viewer, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val photo = view.findViewById<ImageView>(R.id.item_image)
        // The item screen's photo grows into this one.
        ViewCompat.setTransitionName(photo, getString(R.string.item_image_transition_name))
        // Glide.with(this) ties the load to this fragment's lifecycle, so it stops with the
        // fragment.
        Glide.with(this).load(DeliveryImageUrl(arguments?.getString("url"))).into(photo)
        // A tap leaves the screen the same way Back does.
        photo.setOnClickListener { activity?.onBackPressed() }
    }
}
