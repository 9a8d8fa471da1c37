package com.ellenia.direto.widgets

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.AppCompatButton
import android.util.AttributeSet
import com.ellenia.toshiroSushi.R

/**
 * Button on a rounded rectangle. A colour background (from the layout or setBackgroundColor)
 * fills the rounded shape instead of the whole rectangle.
 */
open class RoundCornersButton : AppCompatButton {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * One shape per button, recoloured by each setBackgroundColor call.
     */
    private val shape = GradientDrawable().apply {
        cornerRadius = resources.getDimension(R.dimen.round_corners_radius)
    }

    /**
     * Must stay after shape: Kotlin runs initializers in order, and setBackgroundColor uses shape.
     * Only a plain colour background is moved into the shape; other drawables stay.
     */
    init {
        (background as? ColorDrawable)?.let { setBackgroundColor(it.color) }
    }

    override fun setBackgroundColor(color: Int) {
        shape.setColor(color)
        // The shape takes the colour drawable's place, so the corners outside the curve stay
        // unfilled.
        background = shape
    }
}
