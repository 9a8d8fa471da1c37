/*
 * Shows the card brand logo from a brand lookup response in the card details screen. An empty or
 * missing image URL clears the flag image. Otherwise Glide loads it with a cross-fade that lasts
 * the fragment's flip duration.
 */
package com.ellenia.direto.presenters

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.ellenia.direto.R
import com.ellenia.direto.base.DeliveryImageUrl
import com.ellenia.direto.fragments.CardDetailsFragment
import com.ellenia.direto.model.wrapper.CardBrandResponse

class CardBrandLogoAction(private val response: CardBrandResponse) :
    Function1<CardDetailsFragment, Unit> {
    public override fun invoke(fragment: CardDetailsFragment) {
        (response.data?.card_brand_image ?: "").let { imageUrl ->
            if (imageUrl.isEmpty()) {
                Glide.with(fragment)
                    .clear(fragment.requireView().findViewById<ImageView>(R.id.card_flag_image))
            } else {
                Glide.with(fragment)
                    .load(DeliveryImageUrl(imageUrl))
                    .transition(
                        DrawableTransitionOptions.withCrossFade(
                            fragment.flipDuration
                        )
                    )
                    .into(fragment.requireView().findViewById<ImageView>(R.id.card_flag_image))
            }
        }
    }
}
