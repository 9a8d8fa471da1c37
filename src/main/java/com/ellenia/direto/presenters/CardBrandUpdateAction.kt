/*
 * Applies a brand lookup response to the card details screen. It shows or hides the brand label,
 * writes the brand text and picks a background drawable for the brand. When that drawable differs
 * from the last one applied, it cross-fades the front background into it and sets the back
 * background directly. The fragment's cardBackgroundRes records which drawable is on screen.
 */
package com.ellenia.direto.presenters

import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.support.v4.content.res.ResourcesCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ellenia.direto.R
import com.ellenia.direto.fragments.CardDetailsFragment
import com.ellenia.direto.model.Card
import com.ellenia.direto.model.wrapper.CardBrandResponse
import com.ellenia.direto.widgets.RoundCornersImageView

class CardBrandUpdateAction(private val response: CardBrandResponse) :
    Function1<CardDetailsFragment, Unit> {
    public override fun invoke(fragment: CardDetailsFragment) {
        val bg: Int
        // Missing data or a missing brand gives the empty string, which hides the label and
        // selects the generic background.
        val brand: String = response.data?.brand ?: ""

        fragment.requireView().findViewById<TextView>(R.id.label_flag).visibility =
                if (brand.isEmpty()) {
                    View.INVISIBLE
                } else {
                    View.VISIBLE
                }
        fragment.requireView().findViewById<TextView>(R.id.card_flag).text = brand

        when {
            brand == "" -> {
                bg = com.ellenia.toshiroSushi.R.drawable.generic_card_background
            }
            brand == Card.visaBrand -> {
                bg = com.ellenia.toshiroSushi.R.drawable.visa_bg
            }
            brand == Card.mastercardBrand -> {
                bg = com.ellenia.toshiroSushi.R.drawable.mastercard_bg
            }
            brand == Card.amexBrand -> {
                bg = com.ellenia.toshiroSushi.R.drawable.amex_bg
            }
            else -> {
                // Any brand other than the three known ones, such as an unrecognised string,
                // reuses the visa background.
                bg = com.ellenia.toshiroSushi.R.drawable.visa_bg
            }
        }

        // cardBackgroundRes holds the last applied background resource, so the flip transition
        // runs only when the brand's drawable actually changes.
        if (fragment.cardBackgroundRes != bg) {
            // Recording bg before drawing makes a repeated response with the same brand a no-op.
            fragment.cardBackgroundRes = bg
            fragment.requireView().findViewById<RoundCornersImageView>(R.id.card_back_background)
                .setImageResource(bg)
            // A two-layer TransitionDrawable fades from whatever drawable the front view holds now
            // to the new brand background, over flipDuration milliseconds.
            arrayOfNulls<Drawable>(2)
                .also { drawables ->
                    drawables[0] = fragment.requireView().findViewById<ImageView>(R.id.card_background).drawable
                    drawables[1] =
                            ResourcesCompat.getDrawable(fragment.resources, bg, fragment.activity?.theme)
                }
                .let { TransitionDrawable(it) }
                .apply {
                    fragment.requireView().findViewById<ImageView>(R.id.card_background)
                        .setImageDrawable(this)
                    startTransition(fragment.flipDuration)
                }
        }
    }
}
