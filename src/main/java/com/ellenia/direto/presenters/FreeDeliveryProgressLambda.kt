/*
 * Renders the free-delivery progress footer on the store fragment from the cart total and the
 * observer's threshold. It marks the footer visible on the presenter, shows it, and then picks one
 * of three states. The first is a minimum-order hint when the total or the threshold is zero. The
 * second is a remaining-amount hint while the total is below the threshold. The third is a green
 * attained banner that also schedules a hide action. The close button's tint and dismiss listener
 * are set in every state, and each view is looked up again by id from the fragment's root view at
 * each step.
 */
package com.ellenia.direto.presenters

import android.support.constraint.ConstraintLayout
import android.text.Html
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.ellenia.direto.R
import com.ellenia.direto.extensions.toCurrency
import com.ellenia.direto.extensions.runAfterDelay
import com.ellenia.direto.extensions.setBackgroundDrawableCompat as setBackgroundCompat
import com.ellenia.direto.fragments.FreeDeliveryHideAction
import com.ellenia.direto.fragments.FreeDeliveryDismissClickListener
import com.ellenia.direto.fragments.FreeDeliveryHideClickListener
import com.ellenia.direto.fragments.FreeDeliveryMinimumOrderNoOpClickListener
import com.ellenia.direto.fragments.FreeDeliveryRemainingValueNoOpClickListener
import com.ellenia.direto.fragments.StoreFragment
import com.ellenia.direto.model.entity.wrapper.CartWithItems

class FreeDeliveryProgressLambda(
  private val outer: FreeDeliveryProgressObserver,
  private val items: CartWithItems?
) : (StoreFragment) -> (Unit) {
  override fun invoke(storeFragment: StoreFragment) {
    val freeDeliveryThreshold = outer.freeDeliveryThreshold
    // A null cart wrapper or a null cart counts as a total of 0.0, which leads to the
    // minimum-order branch.
    val total = items?.cart?.total ?: 0.0
    (storeFragment.presenter as StorePresenter).isFreeDeliveryProgressVisible = true
    // The footer is made visible in every state. RemoveFreeDeliveryProgressLambda hides it and
    // clears the presenter flag that was set just above.
    storeFragment.requireView().findViewById<ConstraintLayout>(R.id.free_delivery_progress_footer)
      .visibility = View.VISIBLE
    // The footer is moved back to its resting offset only when no snackbar is shown. A null
    // snackbar counts as not shown because null != true.
    if (storeFragment.snackbar?.isShown != true) {
      storeFragment.requireView()
        .findViewById<ConstraintLayout>(R.id.free_delivery_progress_footer).translationY = 0f
    }

    // Example: a threshold of 50.0 with an empty cart (total 0.0) shows the minimum-order text
    // with 50.0 formatted as currency. A zero threshold cannot arrive from
    // FreeDeliveryProgressObserver, which only posts this lambda for thresholds above zero.
    if (total == 0.0 || freeDeliveryThreshold == 0.0) {
      storeFragment.requireView()
        .findViewById<ConstraintLayout>(R.id.free_delivery_progress_footer)
        .setBackgroundCompat(storeFragment.resources.getDrawable(
          com.ellenia.toshiroSushi.R.drawable.white_round_top_corners))
      storeFragment.requireView().findViewById<ImageView>(R.id.check_circle).visibility = View.GONE
      storeFragment.requireView().findViewById<ImageButton>(R.id.button_close).visibility =
          View.VISIBLE
      storeFragment.requireView().findViewById<TextView>(R.id.free_delivery_progress_footer_text)
        .setTextColor(storeFragment.resources.getColor(com.ellenia.toshiroSushi.R.color.black))
      storeFragment.requireView().findViewById<TextView>(R.id.free_delivery_progress_footer_text)
        .setText(Html.fromHtml(storeFragment.resources.getString(
          com.ellenia.toshiroSushi.R.string.free_delivery_minimum_order,
          freeDeliveryThreshold.toCurrency())))
      // setOnClickListener replaces any hide listener left by an earlier attained state, so footer
      // taps here go only to this listener.
      storeFragment.requireView()
        .findViewById<ConstraintLayout>(R.id.free_delivery_progress_footer)
        .setOnClickListener(FreeDeliveryMinimumOrderNoOpClickListener)
    } else if (total - freeDeliveryThreshold < 0) {
      // Example: a threshold of 50.0 and a total of 32.5 give 32.5 - 50.0 = -17.5, so this branch
      // shows 17.5 (threshold minus total) as the remaining amount.
      storeFragment.requireView()
        .findViewById<ConstraintLayout>(R.id.free_delivery_progress_footer)
        .setBackgroundCompat(storeFragment.resources.getDrawable(
          com.ellenia.toshiroSushi.R.drawable.white_round_top_corners))
      storeFragment.requireView().findViewById<ImageView>(R.id.check_circle).visibility = View.GONE
      storeFragment.requireView().findViewById<ImageButton>(R.id.button_close).visibility =
          View.VISIBLE
      storeFragment.requireView().findViewById<TextView>(R.id.free_delivery_progress_footer_text)
        .setTextColor(storeFragment.resources.getColor(com.ellenia.toshiroSushi.R.color.black))
      storeFragment.requireView().findViewById<TextView>(R.id.free_delivery_progress_footer_text)
        .setText(Html.fromHtml(storeFragment.resources.getString(
          com.ellenia.toshiroSushi.R.string.free_delivery_remaining_value,
          (freeDeliveryThreshold - total).toCurrency())))
      storeFragment.requireView()
        .findViewById<ConstraintLayout>(R.id.free_delivery_progress_footer)
        .setOnClickListener(FreeDeliveryRemainingValueNoOpClickListener)
    } else {
      storeFragment.requireView()
        .findViewById<ConstraintLayout>(R.id.free_delivery_progress_footer)
        .setBackgroundCompat(storeFragment.resources.getDrawable(
          com.ellenia.toshiroSushi.R.drawable.light_green_round_top_corners))
      // The close button and the check icon swap visibility between the branches, so each state
      // sets both of them explicitly.
      storeFragment.requireView().findViewById<ImageButton>(R.id.button_close).visibility = View.GONE
      storeFragment.requireView().findViewById<ImageView>(R.id.check_circle).visibility =
          View.VISIBLE
      storeFragment.requireView().findViewById<ImageView>(R.id.check_circle)
        .setColorFilter(storeFragment.resources.getColor(com.ellenia.toshiroSushi.R.color.white))
      storeFragment.requireView().findViewById<TextView>(R.id.free_delivery_progress_footer_text)
        .setTextColor(storeFragment.resources.getColor(com.ellenia.toshiroSushi.R.color.white))
      storeFragment.requireView().findViewById<TextView>(R.id.free_delivery_progress_footer_text)
        .setText(Html.fromHtml(storeFragment.resources.getString(
          com.ellenia.toshiroSushi.R.string.free_delivery_attained)))
      storeFragment.requireView()
        .findViewById<ConstraintLayout>(R.id.free_delivery_progress_footer)
        .setOnClickListener(FreeDeliveryHideClickListener(storeFragment))
      // Schedules FreeDeliveryHideAction for this fragment 5000 ms later, so the attained banner
      // is followed by the hide action without a tap.
      runAfterDelay(5000L, FreeDeliveryHideAction(storeFragment))
    }
    // The tint and the dismiss listener are applied after the branch in every state, even when the
    // button is gone.
    storeFragment.requireView().findViewById<ImageButton>(R.id.button_close)
      .setColorFilter(
        storeFragment.resources.getColor(com.ellenia.toshiroSushi.R.color.text_light_gray))
    storeFragment.requireView().findViewById<ImageButton>(R.id.button_close)
      .setOnClickListener(FreeDeliveryDismissClickListener(storeFragment))
  }
}
