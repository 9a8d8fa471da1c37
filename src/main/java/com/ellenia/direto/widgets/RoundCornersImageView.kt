/*
 * Builds a rounded-rectangle path each time the view's size changes and clips every draw of the
 * picture to it, so the image's corners are cut off by the same radius the layouts use.
 */
package com.ellenia.direto.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import com.ellenia.toshiroSushi.R

/**
 * Image view that clips its picture to a rounded rectangle.
 */
open class RoundCornersImageView : AppCompatImageView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * This is the same dimension RoundCornersButton uses for its shape, so buttons and images
     * round alike.
     */
    private val radius = resources.getDimension(R.dimen.round_corners_radius)
    private val clip = Path()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Without the reset, each resize would add another rectangle to the path, and the clip
        // would keep the old size's outline as well.
        clip.reset()
        clip.addRoundRect(RectF(0f, 0f, w.toFloat(), h.toFloat()), radius, radius, Path.Direction.CW)
    }

    override fun onDraw(canvas: Canvas) {
        // Saving first and restoring to that count keeps the clip on this picture only, not on
        // anything the canvas draws afterwards.
        val count = canvas.save()
        canvas.clipPath(clip)
        super.onDraw(canvas)
        canvas.restoreToCount(count)
    }
}
