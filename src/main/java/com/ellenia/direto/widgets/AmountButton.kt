/*
 * Shows a count between two image buttons, keeps it within min and max, and sends changes to
 * subscribers through a BehaviorSubject. Setting max, min or the amount runs refresh(true), which
 * clamps the value and then redraws the icons and the number. Setting color only redraws the
 * buttons. Setters never publish, and only clicks and increaseAmount call notifyAmountChanged.
 * Each click logs an analytics event before checking disabled, so presses while disabled are still
 * tracked.
 */
package com.ellenia.direto.widgets

import android.content.Context
import android.graphics.PorterDuff
import android.support.v4.content.ContextCompat
import android.support.v4.util.Pair
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import butterknife.ButterKnife
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.extensions.trackEvent
import com.ellenia.toshiroSushi.R
import kotlinx.android.synthetic.main.widget_amount_button.view.*
import rx.subjects.BehaviorSubject

/**
 * Quantity stepper. refresh(true) pulls amount back into [min, max], and each button press
 * publishes (optionId, amount) on the amount subject.
 */
class AmountButton @JvmOverloads constructor(context: Context,
                                             attrs: AttributeSet? = null,
                                             defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Resolved lazily, so analytics is first fetched on the first click rather than while the view
     * is inflated.
     */
    private val ga by lazy { DeliveryApplication.getAnalytics() }

    private var amount = 0
    /**
     * Clamps right away: with amount 3, setting max to 2 lowers amount to 2 without publishing.
     */
    var max = 1
        set(max) {
            field = max
            refresh(true)
        }

    /**
     * If min ends up above max, clampAmount applies max first and then min, so min wins: min 3,
     * max 1, amount 0 gives 1 and then 3.
     */
    var min = 0
        set(min) {
            field = min
            refresh(true)
        }

    /**
     * Replays the latest (optionId, amount) pair to new subscribers and holds nothing until the
     * first notifyAmountChanged.
     */
    private val amountSubject = BehaviorSubject.create<Pair<String, Int>>()

    /**
     * Sent as the first element of every published pair, even when it is still null.
     */
    var optionId: String? = null
    var disabled = false
    var color: Int = 0
        set(color) {
            field = color
            updateButtons()
        }

    init {
        val layout = LayoutInflater.from(context).inflate(R.layout.widget_amount_button, this, false)
        ButterKnife.bind(this, layout)

        // Makes sure the freshly inflated layout is this frame's only child.
        if (childCount > 0) {
            removeAllViews()
        }
        addView(layout)

        // Runs after the layout is attached, because refresh writes to the inflated buttons and
        // text view.
        refresh(true)

        increaseButton.setOnClickListener { increaseAmount() }
        decreaseButton.setOnClickListener {
            ga.trackEvent("item", "remove_option")
            if (!disabled) {
                // Decrements first and then clamps. At min 0 and amount 0 it goes to -1, back to
                // 0, and (id, 0) is still published.
                amount--
                refresh(true)
                notifyAmountChanged()
            }
        }
    }

    /**
     * Refreshes with false, so no clamping happens. With max 1 and amount 1, a press shows and
     * publishes 2.
     */
    fun increaseAmount() {
        ga.trackEvent("item", "add_option")
        if (!disabled) {
            amount++
            refresh(false)
            notifyAmountChanged()
        }
    }

    fun getAmountSubject(): BehaviorSubject<Pair<String, Int>> = amountSubject

    fun <T : View> findChildViewById(id: Int): T = findViewById(id)

    /**
     * A null argument throws at !!. The new value is clamped and shown but not published.
     */
    fun setAmount(amount: Int?) {
        this.amount = amount!!
        refresh(true)
    }

    private fun clampAmount() {
        amount = if (amount > max) max else amount
        amount = if (amount < min) min else amount
    }

    /**
     * Clamping must come before updateButtons, because the icon choice compares the already-fixed
     * amount with min and max.
     */
    fun refresh(fixAmount: Boolean) {
        if (fixAmount) clampAmount()

        updateButtons()

        amountTextView.text = amount.toString()
    }

    /**
     * Public, so callers can re-send the current pair without changing it.
     */
    fun notifyAmountChanged() {
        amountSubject.onNext(Pair(optionId, amount))
    }

    /**
     * Uses >= and <=, so an amount above max or below min still grays the matching button. Active
     * buttons are tinted with color.
     */
    private fun updateButtons() {
        val isMax = amount >= max
        val isMin = amount <= min
        if (isMax) {
            increaseButton.setImageResource(R.drawable.ic_increment_gray)
            increaseButton.setColorFilter(ContextCompat.getColor(context, R.color.gray), PorterDuff.Mode.SRC_ATOP)
        }
        else {
            increaseButton.setImageResource(R.drawable.ic_increment_green)
            increaseButton.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
        if (isMin) {
            decreaseButton.setImageResource(R.drawable.ic_decrement_gray)
            decreaseButton.setColorFilter(ContextCompat.getColor(context, R.color.gray), PorterDuff.Mode.SRC_ATOP)
        }
        else {
            decreaseButton.setImageResource(R.drawable.ic_decrement_red)
            decreaseButton.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
    }
}
