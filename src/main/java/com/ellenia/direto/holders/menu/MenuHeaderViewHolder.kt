/*
 * Binds the store header row at the top of the menu list from a MenuAdapter.AdapterHeader. It
 * fills in name, address and the opening-hours button, and colors the hours text by whether the
 * store is open. It loads the background and logo images through Glide with
 * GlideListenerIdlingResource listeners. Tapping the hours button opens a dialog listing business
 * hours, with a scheduling section chosen by allowsScheduling and schedulingDate. The address text
 * and the map button share one handler that opens the delivery areas screen. After the first
 * layout, the background image's measured height is written back into the header item.
 */
package com.ellenia.direto.holders.menu

import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ellenia.direto.R
import com.ellenia.direto.adapters.BusinessHoursAdapter
import com.ellenia.direto.adapters.MenuAdapter
import com.ellenia.direto.base.BasePresenterFragment
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.base.DeliveryImageUrl
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.extensions.firebaseAnalytics
import com.ellenia.direto.extensions.trackEvent
import com.ellenia.direto.extensions.tintBackground
import com.ellenia.direto.fragments.StoreFragment
import com.ellenia.direto.holders.BaseViewHolder
import com.ellenia.direto.presenters.StorePresenter
import com.ellenia.direto.utils.AppSettings
import com.ellenia.direto.utils.GlideListenerIdlingResource
import com.ellenia.direto.utils.Utils
import com.ellenia.direto.widgets.DeliveryTextView
import com.ellenia.direto.widgets.RoundCornersButton
import com.ellenia.direto.widgets.RoundCornersImageView
import com.jakewharton.rxbinding.internal.VoidToUnit
import com.jakewharton.rxbinding.view.RxView
import kotlinx.android.synthetic.main.dialog_business_hours.view.*
import timber.log.Timber

/**
 * data passed to bind must be a MenuAdapter.AdapterHeader. The schedule button in the hours dialog
 * also casts fragment to StoreFragment and its presenter to StorePresenter, so both casts must
 * hold.
 */
class MenuHeaderViewHolder(view: View, private val fragment: BasePresenterFragment) : BaseViewHolder<Any>(view) {

  /**
   * Each bind replaces these with a fresh listener from GlideListenerIdlingResource.newListener,
   * one per image request.
   */
  private var backgroundImageListener: GlideListenerIdlingResource.Listener<Drawable>? = null
  private var logoImageListener: GlideListenerIdlingResource.Listener<Drawable>? = null

  override fun bind(data: Any) {

    val item = data as MenuAdapter.AdapterHeader
    val context = itemView.context

    itemView.findViewById<DeliveryTextView>(R.id.store_name).text = item.storeName
    itemView.findViewById<DeliveryTextView>(R.id.store_address).text = item.storeAddress
    itemView.findViewById<RoundCornersButton>(R.id.store_time_table).text = item.openingHoursText
    // The button is hidden whenever Utils.isNullOrEmpty reports the hours text, and shown
    // otherwise.
    itemView.findViewById<RoundCornersButton>(R.id.store_time_table)
            .visibility = if(Utils.isNullOrEmpty(item.openingHoursText)) View.GONE else View.VISIBLE

    val businessHours = item.businessHours
    // With no business hours, the compound drawables are cleared. With hours and empty text, they
    // are also cleared. With hours and non-empty or null text, the color follows isOpen. For
    // example, hours loaded, text "Open until 22:00" and isOpen false gives red text.
    if (businessHours != null) {
      if (item.openingHoursText != null && item.openingHoursText!!.isEmpty()) {
        itemView.findViewById<RoundCornersButton>(R.id.store_time_table)
                .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
      } else {
        if (item.isOpen) {
          itemView.findViewById<RoundCornersButton>(R.id.store_time_table)
                  .setTextColor(ContextCompat.getColor(context, com.ellenia.toshiroSushi.R.color.green))
        } else {
          itemView.findViewById<RoundCornersButton>(R.id.store_time_table)
                  .setTextColor(ContextCompat.getColor(context, com.ellenia.toshiroSushi.R.color.red))
        }
      }
    } else {
      itemView.findViewById<RoundCornersButton>(R.id.store_time_table)
              .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }

    // The handler reads item.businessHours when tapped, not when bound, so a tap before hours
    // exist only logs and returns.
    RxView.clicks(itemView.findViewById<RoundCornersButton>(R.id.store_time_table))
            .map(VoidToUnit).subscribe {

      firebaseAnalytics().trackEvent("menu", "view_open_hours")

      if (item.businessHours == null) {
        Timber.d(Throwable(), "Business hours clicked in open until before it even loaded")
        return@subscribe
      }
      val dialogView = LayoutInflater.from(context).inflate(com.ellenia.toshiroSushi.R.layout.dialog_business_hours, null, false)

      dialogView.storeRecyclerView.layoutManager = LinearLayoutManager(context)

      // The `!!` follows the early return above, which ran when the hours were null.
      dialogView.storeRecyclerView.adapter = BusinessHoursAdapter(
              hours = item.businessHours!!)

      dialogView.scheduleButton.tintBackground(AppSettings.default.primaryColor)
      if (item.allowsScheduling) { //scheduledTime can be "" OR null, both cases we will force it to show the button
        // allowsScheduling with a non-empty date shows the scheduled-time group. allowsScheduling
        // with an empty or null date shows the schedule button group. Without allowsScheduling,
        // both groups are hidden.
        if (!item.schedulingDate.isNullOrEmpty()) {
          dialogView.scheduleGroup.visibility = View.GONE
          dialogView.scheduledTimeGroup.visibility = View.VISIBLE
        } else {
          dialogView.scheduleGroup.visibility = View.VISIBLE
          dialogView.scheduledTimeGroup.visibility = View.GONE
        }
      } else {
          dialogView.scheduleGroup.visibility = View.GONE
          dialogView.scheduledTimeGroup.visibility = View.GONE
      }

      // Set on every open, whichever group is visible; a null schedulingDate is passed to the
      // format string as is.
      dialogView.textScheduleHour.text = context.getString(com.ellenia.toshiroSushi.R.string.order_scheduled_for, item.schedulingDate)

      // show() returns the displayed dialog, which the schedule button needs so it can close it
      // later.
      val dialog = AlertDialog.Builder(context, com.ellenia.toshiroSushi.R.style.DeliveryAlertDialog)
              .setTitle(context.getString(com.ellenia.toshiroSushi.R.string.business_hour_title))
              .setView(dialogView)
              .setCancelable(true)
              .show()

      // Dismissal is handed to StorePresenter.runWhenDone as a callback, so the dialog closes only
      // when the presenter invokes it.
      RxView.clicks(dialogView.scheduleButton).map(VoidToUnit).subscribe {
        ((fragment as StoreFragment).presenter as StorePresenter).runWhenDone {
          dialog.dismiss()
        }
      }
    }

    // The request uses centerCrop with the image_placeholder color until it loads; the listener is
    // attached so the idling resource can observe the load.
    backgroundImageListener = GlideListenerIdlingResource.newListener()
    Glide.with(context)
            .load(DeliveryImageUrl(item.backgroundImage))
            .apply(RequestOptions()
                    .centerCrop()
                    .placeholder(com.ellenia.toshiroSushi.R.color.image_placeholder))
            .listener(backgroundImageListener)
            .into(itemView.findViewById<ImageView>(R.id.background_image))

    // The logo request uses the same pattern as the background, with a gray placeholder instead.
    logoImageListener = GlideListenerIdlingResource.newListener()
    Glide.with(context)
            .load(DeliveryImageUrl(item.logoImage))
            .apply(RequestOptions()
                    .centerCrop()
                    .placeholder(com.ellenia.toshiroSushi.R.color.gray))
            .listener(logoImageListener)
            .into(itemView.findViewById<RoundCornersImageView>(R.id.logo_image))


    // A click listener is attached only for a non-null, non-empty logo URL, and it opens that URL
    // through IntentsFactory.createLinkIntent.
    item.logoImage?.takeIf { it.isNotEmpty()}?.let{ logoUrl ->
      itemView.findViewById<RoundCornersImageView>(R.id.logo_image).setOnClickListener {
        context.startActivity(IntentsFactory.createLinkIntent(context, logoUrl))
      }
    }

    // Records the laid-out height of the background image once, then stops listening
    itemView.findViewById<ImageView>(R.id.background_image).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
      override fun onGlobalLayout() {
        // The listener removes itself after its first callback, so item.height keeps the height
        // from the first layout pass.
        item.height = itemView.findViewById<ImageView>(R.id.background_image).getHeight()
        Utils.removeLayoutListener(itemView.findViewById<ImageView>(R.id.background_image), this)
      }
    })

    // hideStoreAddress goes through Utils.coalesce with false as the fallback before it is put
    // into the delivery areas intent.
    val onClickListener = { v: View ->
      firebaseAnalytics().trackEvent("view_more", "delivery_areas")
      if (DeliveryApplication.getInstance().isPlayServicesAvailable) {
        context.startActivity(IntentsFactory.createDeliveryAreasIntent(context, Utils.coalesce(item.hideStoreAddress, false)))
      } else {
        // Without Play services the tap only logs a warning; the address text keeps this listener
        // even when the map button is hidden.
        Timber.w(Throwable(), "Play services not available to show the delivery fees map")
      }
    }

    itemView.findViewById<RoundCornersButton>(R.id.see_map_button).visibility =
            if (DeliveryApplication.getInstance().isPlayServicesAvailable) {
              View.VISIBLE
            } else {
              View.GONE
            }

    itemView.findViewById<RoundCornersButton>(R.id.see_map_button).setOnClickListener { onClickListener(it) }
    itemView.findViewById<DeliveryTextView>(R.id.store_address).setOnClickListener { onClickListener(it) }

  }
}
