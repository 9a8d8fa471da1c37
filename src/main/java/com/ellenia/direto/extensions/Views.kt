package com.ellenia.direto.extensions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewCompat
import android.support.v4.widget.CompoundButtonCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.TextView
import com.ellenia.direto.model.Card
import com.ellenia.toshiroSushi.R

/**
 * The activity the view lives in, found through its context; null when it sits in no
 * FragmentActivity (e.g. a view made with the application context).
 */
fun View.findActivity(): FragmentActivity? {
    var context: Context? = context
    // Unwraps ContextWrapper layers, such as a ContextThemeWrapper around the activity. It stops
    // with null at the first context that isn't a wrapper.
    while (context is ContextWrapper) {
        if (context is FragmentActivity) return context
        context = context.baseContext
    }
    return null
}

/**
 * Sets the bottom margin in pixels; a view whose layout params have no margins is left as it is.
 */
fun View.setBottomMargin(bottomMargin: Int) {
    // Layout params without margins end the call here.
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.bottomMargin = bottomMargin
    // Assigning the params again makes the view request a new layout; changing the field alone
    // would not.
    layoutParams = params
}

/**
 * The space to keep free at the bottom of the screen: a fragment shown inside another one (the
 * tabs of the store screen) sits above the bottom navigation, so it gets that bar's height;
 * any other fragment gets 0.
 */
fun Fragment.getDefaultBottomMargin(): Int =
    if (parentFragment != null) resources.getDimensionPixelSize(com.aurelhubert.ahbottomnavigation.R.dimen.bottom_navigation_height)
    else 0

/**
 * Colours the view's background, keeping its shape: a background drawable is tinted; a view
 * without one gets a plain background of the colour.
 */
fun View.tintBackground(color: Int) {
    // A tint keeps a shaped or stateful drawable's outline. With no drawable, there is nothing to
    // tint.
    if (background == null) setBackgroundColor(color)
    else ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color))
}

/**
 * Colours the check box or radio button's button in every state.
 */
fun CompoundButton.setButtonTint(color: Int) {
    CompoundButtonCompat.setButtonTintList(this, ColorStateList.valueOf(color))
}

/**
 * Sets the background drawable on every API level; null removes the background.
 */
fun View.setBackgroundDrawableCompat(drawable: Drawable?) {
    ViewCompat.setBackground(this, drawable)
}

/**
 * Sets the elevation in pixels where the API has elevation (21 and above).
 */
fun View.setCompatElevation(elevation: Float) {
    ViewCompat.setElevation(this, elevation)
}

/**
 * The first compound drawable set on the text (start, top, end, bottom); throws
 * NoSuchElementException when it has none.
 */
fun TextView.compoundDrawable(): Drawable =
    (compoundDrawablesRelative.asList() + compoundDrawables.asList()).first { it != null }!!

/**
 * Makes the toolbar the activity's action bar, with an up arrow that goes back.
 */
fun Toolbar.setupToolbar(activity: AppCompatActivity) {
    activity.setSupportActionBar(this)
    activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    // Up goes through onBackPressed, so the activity's own back handling, including the fragment
    // back stack, applies.
    setNavigationOnClickListener { activity.onBackPressed() }
}

/**
 * Hides the soft keyboard if it shows.
 */
fun Activity.closeKeyboard() {
    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // With no focused view, the decor view's window token is used, so the window's keyboard is
    // still hidden.
    inputMethodManager.hideSoftInputFromWindow((currentFocus ?: window.decorView).windowToken, 0)
}

/**
 * Runs action when the animation ends.
 */
fun Animation.doOnAnimationEnd(action: () -> Unit) {
    // An Animation holds a single listener, so this replaces any listener set before.
    setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {}

        override fun onAnimationRepeat(animation: Animation) {}

        override fun onAnimationEnd(animation: Animation) {
            action()
        }
    })
}

/**
 * Runs action on the main thread after delayMillis.
 */
fun runAfterDelay(delayMillis: Long, action: () -> Unit) {
    // Neither the handler nor the runnable is returned, so the action can't be cancelled through
    // this function.
    Handler(Looper.getMainLooper()).postDelayed(action, delayMillis)
}

/**
 * The encoded store name the intent was started with (the "store_encoded" extra), or null.
 */
fun Intent.storeEncodedName(): String? = getStringExtra("store_encoded")

/**
 * Fills a card preview (the card_preview layout) with a card: the number by its last digits,
 * the holder's name, the expiry as MM/YY, and the brand, whose label shows only when there is
 * one.
 */
fun cardBinder(): (Card, View) -> Unit = { card, view ->
    view.findViewById<TextView>(R.id.card_number_preview).text = formatCardNumber(card.number)
    view.findViewById<TextView>(R.id.card_holder_name_preview).text = card.holderName?.uppercase()
    view.findViewById<TextView>(R.id.card_expiry_preview).text =
        if (card.expMonth != null && card.expYear != null) String.format("%02d/%02d", card.expMonth, card.expYear!! % 100) else ""
    view.findViewById<TextView>(R.id.card_flag).text = card.brand
    view.findViewById<View>(R.id.label_flag).visibility = if (card.brand.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
}
