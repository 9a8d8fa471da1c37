/*
 * Shows the current cart in a bottom sheet dialog. onCreateDialog inflates the sheet, attaches an
 * EditCartAdapter to the list and observes the cart for AppSettings.default.lastUpdated; each
 * emission is stored, sorted by timestamp and pushed to the adapter through refreshAdapter. A
 * one-shot layout listener caps the list height at the display height minus the store toolbar
 * height. When a child screen started with requestCode returns RESULT_OK, the target
 * ReviewOrderFragment's presenter is asked to update its total, a message is shown and the sheet
 * closes.
 */
package com.ellenia.direto.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.arch.lifecycle.Observer
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout

import com.ellenia.direto.adapters.EditCartAdapter
import com.ellenia.direto.adapters.ToEditCartItemFunc
import com.ellenia.direto.model.entity.wrapper.CartWithItems
import com.ellenia.direto.model.entity.wrapper.ItemWithProperties
import com.ellenia.direto.presenters.ReviewOrderPresenter
import com.ellenia.direto.repositories.CartRepository
import com.ellenia.direto.utils.AppSettings
import com.ellenia.direto.utils.Utils
import com.ellenia.toshiroSushi.R

import rx.Observable

import timber.log.Timber

class EditCartFragment : BottomSheetDialogFragment() {

    /**
     * Replaced on every cart emission and sorted in place before the adapter reads it; null until
     * the first emission arrives.
     */
    var cart: CartWithItems? = null
    private var adapter: EditCartAdapter? = null
    private var recyclerView: RecyclerView? = null
    private val cartRepository by lazy { CartRepository() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    @SuppressLint("RestrictedApi")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val contentView = View.inflate(context, R.layout.bottom_sheet_cart, null)
        dialog.setContentView(contentView)
        // The adapter keeps a reference to this fragment, so it must be created here, after the
        // fragment exists and before the list is bound.
        adapter = EditCartAdapter(this)
        recyclerView = contentView.findViewById(R.id.storeRecyclerView)
        recyclerView!!.layoutManager = LinearLayoutManager(context)
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.adapter = adapter
        // Observed with this fragment as lifecycle owner, so emissions stop when the fragment is
        // destroyed; each new cart value rebuilds the whole list.
        cartRepository.getCartWithItems(AppSettings.default.lastUpdated).observe(this, Observer {
            cart = it
            cart?.sortItemsByTimestamp()
            refreshAdapter()
        })

        // set max height
        recyclerView!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener is removed only once the list has a real height, but the cap below
                // still runs on this same pass; at height 0 it stays registered and runs again.
                if (recyclerView!!.height > 0){
                    Utils.removeLayoutListener(recyclerView, this)
                }
                val display = activity!!.windowManager.defaultDisplay
                val size = Point()
                display.getSize(size)
                val displayHeight = size.y
                val toolbarHeight = resources.getDimensionPixelSize(R.dimen.store_toolbar_height)
                // Example: display 1920 px, toolbar 168 px gives a limit of 1752 px; a 2000 px
                // list is cut to 1752, while a 1500 px list is left as it is.
                if (recyclerView!!.height > displayHeight - toolbarHeight) {
                    val layoutParams = recyclerView!!.layoutParams
                    // The new params are built from the current ones so the width carries over and
                    // only the height changes.
                    val lp = RelativeLayout.LayoutParams(layoutParams)
                    lp.height = displayHeight - toolbarHeight
                    recyclerView!!.layoutParams = lp
                }
            }

        })

        return dialog
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Both checks must pass, so a cancelled or unrelated result leaves the sheet open.
        if (requestCode == Companion.requestCode && resultCode == Activity.RESULT_OK) {
            if (targetFragment is ReviewOrderFragment) {
                val parent = targetFragment as ReviewOrderFragment
                val reviewPresenter = parent.presenter as ReviewOrderPresenter
                reviewPresenter.whenCartIsLoaded(reviewPresenter.safeUpdateTotal())
                parent.showMessage(parent.resources.getString(R.string.cart_item_edited))
            } else {
                Timber.w(Throwable(), "User tried to delete an item, but parent fragment was not ReviewOrderFragment")
            }
            // Runs for any matching OK result, including when the target is not a
            // ReviewOrderFragment.
            dismiss()
        }
    }

    /**
     * Skips quietly when the fragment is detached, when no cart has loaded yet, or when the
     * adapter is missing.
     */
    private fun refreshAdapter() {
        if (!isAdded) return
        val cartItems: List<ItemWithProperties> = cart?.items ?: return
        adapter ?: return
        // concatMap keeps the items in cart order, and toBlocking runs the mapping on the calling
        // thread; an empty cart yields an empty list rather than an error.
        adapter?.items = Observable
                .from(cartItems)
                .concatMap(ToEditCartItemFunc(adapter!!))
                .toList()
                .toBlocking()
                .singleOrDefault(ArrayList())
        adapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Shared with onActivityResult; the screen launched from the adapter must use the same
         * value for its result to be handled here.
         */
        var requestCode: Int = 2

    }

}
