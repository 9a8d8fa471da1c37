/*
 * Shows a bottom sheet with three sort choices (name, price, default) for one item, with each
 * radio button tinted in the app's primary color. The sheet works only when its target fragment is
 * an ItemOptionsFragment. It reads that fragment's sortFlags map to pre-check the button for the
 * item's current choice. Each tap writes the new flag back into the map, asks the target's
 * presenter to re-sort, and closes the sheet half a second later. itemId must be set before the
 * dialog is created, or no stored flag can be found.
 */
package com.ellenia.direto.fragments

import android.app.Dialog
import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup

import com.ellenia.direto.extensions.firebaseAnalytics
import com.ellenia.direto.extensions.trackEvent
import com.ellenia.direto.extensions.setButtonTint
import com.ellenia.direto.presenters.ItemOptionsPresenter
import com.ellenia.direto.utils.AppSettings
import com.ellenia.toshiroSushi.R

import java.util.Timer
import java.util.TimerTask

class SortItemPropertiesFragment : BottomSheetDialogFragment() {
    /**
     * Daemon timer (second argument true), so its thread does not keep the process alive. All
     * three click handlers share it to schedule the delayed dismiss.
     */
    private val dismissTimer = Timer("schedule", true)
    /**
     * Key into the target's sortFlags. When it is null, no flag is read or stored, but the
     * presenter is still called with null.
     */
    var itemId: String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val view = android.view.View.inflate(context, R.layout.sort_item_properties, null)
        val targetFragment = targetFragment
        // With any other target, or none, the dialog is returned without the sort layout as its
        // content, and no listeners are set.
        if (targetFragment is ItemOptionsFragment) {
            dialog.setContentView(view)

            view.findViewById<RadioButton>(com.ellenia.direto.R.id.rb_sort_name).setButtonTint(AppSettings.default.primaryColor)
            view.findViewById<RadioButton>(com.ellenia.direto.R.id.rb_sort_price).setButtonTint(AppSettings.default.primaryColor)
            view.findViewById<RadioButton>(com.ellenia.direto.R.id.rb_sort_default).setButtonTint(AppSettings.default.primaryColor)

            // With no entry for this item, the group keeps whatever checked state the layout
            // declares.
            targetFragment.sortFlags[itemId]?.let {
                when (it) {
                    ItemOptionsFragment.SortFlag.Default -> view.findViewById<RadioGroup>(com.ellenia.direto.R.id.sortButton).check(R.id.rb_sort_default)
                    ItemOptionsFragment.SortFlag.Name -> view.findViewById<RadioGroup>(com.ellenia.direto.R.id.sortButton).check(R.id.rb_sort_name)
                    ItemOptionsFragment.SortFlag.Price -> view.findViewById<RadioGroup>(com.ellenia.direto.R.id.sortButton).check(R.id.rb_sort_price)
                }
            }

            view.findViewById<RadioButton>(com.ellenia.direto.R.id.rb_sort_name).setOnClickListener {
                // Snapshot of the mutable property, so the map write and the presenter call see
                // the same value.
                val itemId = itemId
                firebaseAnalytics().trackEvent("item", "sort_by_name")
                itemId?.let {
                    targetFragment.sortFlags[it] = ItemOptionsFragment.SortFlag.Name
                }
                (targetFragment.presenter as ItemOptionsPresenter).sortByName(itemId)
                // Closes the sheet 500 ms after the tap, from the timer's background thread rather
                // than the main thread.
                dismissTimer.schedule(object : TimerTask() {
                    override fun run() {
                        dialog.dismiss()
                    }
                }, 500)
            }
            // Same sequence as the name handler, storing Price and calling sortByPrice.
            view.findViewById<RadioButton>(com.ellenia.direto.R.id.rb_sort_price).setOnClickListener {
                val itemId = itemId
                firebaseAnalytics().trackEvent("item", "sort_by_price")
                itemId?.let {
                    targetFragment.sortFlags[it] = ItemOptionsFragment.SortFlag.Price
                }
                (targetFragment.presenter as ItemOptionsPresenter).sortByPrice(itemId)
                dismissTimer.schedule(object : TimerTask() {
                    override fun run() {
                        dialog.dismiss()
                    }
                }, 500)
            }
            // Same sequence again, storing Default and calling sortByDefault.
            view.findViewById<RadioButton>(com.ellenia.direto.R.id.rb_sort_default).setOnClickListener {
                val itemId = itemId
                firebaseAnalytics().trackEvent("item", "sort_default")
                itemId?.let {
                    targetFragment.sortFlags[it] = ItemOptionsFragment.SortFlag.Default
                }
                (targetFragment.presenter as ItemOptionsPresenter).sortByDefault(itemId)
                dismissTimer.schedule(object : TimerTask() {
                    override fun run() {
                        dialog.dismiss()
                    }
                }, 500)
            }
        }
        return dialog
    }

}
