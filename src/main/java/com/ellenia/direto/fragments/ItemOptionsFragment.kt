/*
 * Shows an item's options (property headers, option rows, a note row and an amount row) and hands
 * "add to cart" to an ItemOptionsPresenter. onCreate finds the item in saved state, in the
 * arguments, or by asking the presenter to load it by cart item id, then pushes it into a
 * BehaviorSubject. initViews subscribes to that subject, so an item set before or after the views
 * exist is applied once the list is built. The presenter then fills and updates the list through
 * setProperties, updateProperty, refreshAmount, setTotalPrice and the message methods. Depending
 * on whether the item has a cover photo, each coordinator child gets a scroll behavior; these
 * behaviors are paused while the photo viewer is open and resumed in onActivityResult.
 */
package com.ellenia.direto.fragments

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.content.ContextCompat
import android.support.v4.util.Pair
import android.support.v4.view.ViewCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.ellenia.direto.adapters.ItemOptionsAdapter
import com.ellenia.direto.adapters.ItemOptionsAdapter.AdapterItem
import com.ellenia.direto.adapters.ItemOptionsAdapter.AdapterItem.ItemAmount
import com.ellenia.direto.adapters.ItemOptionsAdapter.AdapterItem.Note
import com.ellenia.direto.adapters.ItemOptionsAdapter.AdapterItem.PropertyHeader
import com.ellenia.direto.adapters.ItemOptionsAdapter.AdapterItem.PropertyOption
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.BasePresenterFragment
import com.ellenia.direto.base.DeliveryImageUrl
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.behaviors.ItemOptionsImageBehavior
import com.ellenia.direto.behaviors.ItemOptionsRecyclerViewBehavior
import com.ellenia.direto.behaviors.ItemOptionsRecyclerWithImageViewBehavior
import com.ellenia.direto.behaviors.ItemOptionsToolbarBehavior
import com.ellenia.direto.extensions.firebaseAnalytics
import com.ellenia.direto.extensions.trackEvent
import com.ellenia.direto.extensions.setCurrentScreen
import com.ellenia.direto.interfaces.Pausable
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.model.entity.Option
import com.ellenia.direto.model.entity.Property
import com.ellenia.direto.model.entity.wrapper.PropertyWithOptions
import com.ellenia.direto.presenters.ItemOptionsPresenter
import com.ellenia.direto.utils.Analytics
import com.ellenia.direto.utils.SnappingLinearLayoutManager
import com.ellenia.direto.widgets.DeliveryRecyclerView
import com.ellenia.toshiroSushi.R

import icepick.State

import kotlinx.android.synthetic.main.fragment_item_options.*
import kotlinx.android.synthetic.main.fragment_item_options.view.*

import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

import rx.subjects.BehaviorSubject

import timber.log.Timber

class ItemOptionsFragment : BasePresenterFragment() {

    /**
     * Created at the end of onCreate and read with !! inside the item subscription.
     */
    var analytics: Analytics? = null

    private var adapter: ItemOptionsAdapter? = null

    /**
     * Keeps the last item, so a setItem call made in onCreate still reaches the subscriber that
     * initViews adds later.
     */
    private var itemSubject: BehaviorSubject<Item>? = null

    /**
     * Emits the adapter once, in initViews; refreshAmount subscribes here, so a call made before
     * initViews waits until the adapter exists.
     */
    var adapterSubject: BehaviorSubject<ItemOptionsAdapter>? = null

    private var layoutManager: LinearLayoutManager? = null
    /**
     * Kept across saved state and checked first in onCreate, so a saved item wins over the
     * arguments.
     */
    @State @JvmField
    var mItem: Item? = null
    /**
     * Starts at 0.0, survives saved state and is reapplied each time an item arrives.
     */
    @State
    @JvmField var mTotalItemPrice: Double? = 0.0

    /**
     * Zero means no cart item is being edited, because Bundle.getLong returns 0 for a missing key.
     */
    private var cartItemId: Long = 0L

    /**
     * Set by the item subscription; openItemImage returns false while it is false.
     */
    private var hasItemImage: Boolean = false

    override fun getSnackbarAnchorView(): View? =
        container

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both subjects must exist before setItem runs below, since it calls onNext on itemSubject
        // with !!.
        itemSubject = BehaviorSubject.create<Item>()
        adapterSubject = BehaviorSubject.create<ItemOptionsAdapter>()
        super.onCreate(savedInstanceState)

        val item = argumentsOrEmpty.getParcelable<Item>(ARG_ITEM)
        // Both reads go through argumentsOrEmpty, so missing arguments give a null item and a zero
        // id.
        cartItemId = argumentsOrEmpty.getLong(ARG_CART_ITEM_TO_EDIT)

        // Sources are tried in order: saved item, argument item, then a load by cart id; for
        // example, with no saved item, no argument item and id 42, the presenter fetches cart item
        // 42.
        if (mItem != null) {
            setItem(mItem!!)
        } else if (item != null) {
            setItem(item)
        } else if (cartItemId != 0L) {
            (presenter as ItemOptionsPresenter).retrieveItemFromWebservice(cartItemId)
        } else {
            // With no source, the activity is finished and the return skips creating analytics.
            Timber.e(Throwable(), "Item was not passed")
            activity!!.finish()
            return
        }

        analytics = Analytics.create(activity!!)

    }

    override fun onResume() {

        super.onResume()

        firebaseAnalytics().setCurrentScreen(activity, "item")
        firebaseAnalytics().trackEvent("item", "view")

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_item_options, container, false)
    }

    override fun createPresenter(): BasePresenter {
        return ItemOptionsPresenter()
    }

    /**
     * Sets up toolbar, finish button and list, then subscribes to the item so the layout is chosen
     * once it is known.
     */
    override fun initViews() {

        appCompatActivity
                .setSupportActionBar(requireView().findViewById(R.id.toolbar))

        appCompatActivity
                .supportActionBar
                ?.elevation = 0f
        appCompatActivity
                .supportActionBar
                ?.setTitle("")
        appCompatActivity
                .supportActionBar!!
                .setDisplayHomeAsUpEnabled(true)

        toolbar.setNavigationOnClickListener { appCompatActivity.onBackPressed() }

        // The button stays unclickable until an item has arrived and the subscription enables it.
        with(requireView().findViewById<ConstraintLayout>(R.id.finishButton)) {
            isClickable = false
        }

        requireView().findViewById<ConstraintLayout>(R.id.finishButton).setOnClickListener {
            addToCart()
        }

        requireView().findViewById<TextView>(R.id.finishButtonLabel).text = resources.getString(R.string.add_to_cart)

        // Without an item animator, notifyItemChanged redraws rows in place without the default
        // change animation.
        requireView().storeRecyclerView.itemAnimator = null

        layoutManager = SnappingLinearLayoutManager(activity!!, requireView().storeRecyclerView)
        requireView().storeRecyclerView.layoutManager = layoutManager

        // mItem may still be null here; the item subscription sets adapter.item when an item
        // arrives.
        adapter = ItemOptionsAdapter(this, mItem)
        requireView().storeRecyclerView.adapter = adapter
        adapterSubject!!.onNext(adapter)

        // Runs at once if an item was already emitted in onCreate, and again for every later
        // setItem.
        itemSubject!!.subscribe({ item ->
            mItem = item
            adapter!!.item = mItem
            adapter!!.updateHeader()

            // TextUtils.isEmpty is true for null as well as "", so both lead to the no-photo
            // layout.
            if (!TextUtils.isEmpty(mItem?.coverPhoto)) {

                hasItemImage = true

                activity?.let {
                    Glide.with(it)
                            .load(DeliveryImageUrl(mItem!!.coverPhoto))
                            .into(requireView().findViewById<ImageView>(R.id.item_image))
                }

                // Taps on the photo area are only wired when there is a photo to open.
                setupPhotoClickListener()

                (requireView().findViewById<Toolbar>(R.id.toolbar).layoutParams as CoordinatorLayout.LayoutParams)
                        .behavior =
                        ItemOptionsToolbarBehavior(requireView().storeRecyclerView)

                (requireView().findViewById<ImageView>(R.id.item_image).layoutParams as CoordinatorLayout.LayoutParams)
                        .behavior =
                        ItemOptionsImageBehavior(requireView().storeRecyclerView)

                (requireView().storeRecyclerView.layoutParams as CoordinatorLayout.LayoutParams)
                        .behavior =
                        ItemOptionsRecyclerWithImageViewBehavior(requireView().storeRecyclerView)
            } else {

                // Without a photo, the image and its shadow are hidden and the list's top padding
                // is dropped so rows start under the toolbar.
                hasItemImage = false

                requireView().findViewById<ImageView>(R.id.item_image).visibility = View.GONE
                requireView().findViewById<View>(R.id.image_shadow).visibility = View.GONE

                requireView().storeRecyclerView.setPadding(requireView().storeRecyclerView.paddingLeft,
                        0,
                        requireView().storeRecyclerView.paddingRight,
                        requireView().storeRecyclerView.paddingBottom)

                (requireView().findViewById<Toolbar>(R.id.toolbar).layoutParams as CoordinatorLayout.LayoutParams)
                        .behavior =
                        ItemOptionsToolbarBehavior(requireView().storeRecyclerView)

                (requireView().findViewById<ImageView>(R.id.item_image).layoutParams as CoordinatorLayout.LayoutParams)
                        .behavior =
                        ItemOptionsToolbarBehavior(requireView().storeRecyclerView)

                (requireView().storeRecyclerView.layoutParams as CoordinatorLayout.LayoutParams)
                        .behavior =
                        ItemOptionsRecyclerViewBehavior(requireView().storeRecyclerView)

                // The back arrow is tinted dark gray with SRC_ATOP and set as the home indicator,
                // and the window background turns white.
                val upArrow = ContextCompat.getDrawable(context!!, R.drawable.ic_arrow_back)
                if (upArrow != null) upArrow.setColorFilter(
                        ContextCompat.getColor(context!!, R.color.dark_gray), PorterDuff.Mode.SRC_ATOP)
                appCompatActivity.supportActionBar!!.setHomeAsUpIndicator(upArrow)

                appCompatActivity.window.setBackgroundDrawableResource(R.color.white)
            }

            with(requireView().findViewById<ConstraintLayout>(R.id.finishButton)) {
                // From here on, the finish button reacts to taps.
                isClickable = true
            }

            // Logs a view_item event; item_category holds the stored store_id, or 0 when none is
            // stored.
            val itemAnalytics = analytics!!
            val itemId = item.id.toString()
            val itemName = item.name!!
            val bundle = Bundle()
            bundle.putString("item_id", itemId)
            bundle.putString("item_name", itemName)
            bundle.putString("item_category", AppPreferences.getInstance().getLong("store_id", 0L).toString())
            itemAnalytics.firebaseAnalytics.logEvent("view_item", bundle)

            // Reformats the kept total so the button shows it after the item is applied.
            setTotalPrice(mTotalItemPrice)

        }, { throwable: Throwable? -> Timber.e(throwable) })

        requireView().findViewById<ConstraintLayout>(R.id.finishButton)
                .setOnClickListener { addToCart() }

    }

    override fun showLoading() {
        // INVISIBLE keeps the button's space in the layout while loading.
        requireView().findViewById<ConstraintLayout>(R.id.finishButton).visibility = View.INVISIBLE

        adapter?.let {
            // 0..3 is inclusive, so four Loading placeholder rows are appended at the end of the
            // list.
            for (i in 0..3) {
                it.adapterItems.add(AdapterItem.Loading())
                it.notifyItemInserted(it.adapterItems.size - 1)
            }
        }
    }

    override fun hideLoading() {
        with(requireView().findViewById<ConstraintLayout>(R.id.finishButton)) {

            visibility = View.VISIBLE

            // Fades the button in from fully transparent.
            alpha = 0f
            animate().alpha(1f).start()
        }
        // filter copies the Loading rows into a separate list, so removing from adapterItems does
        // not disturb the iteration; indexOf is taken per row because positions shift, e.g.
        // Loading at 5, 6, 7, 8 is removed at 5 four times.
        adapter?.let { adapter ->
            adapter
                    .adapterItems
                    .filter { it is AdapterItem.Loading }
                    .forEach { item ->
                        adapter
                                .adapterItems.indexOf(item)
                                .let { adapter.adapterItems.removeAt(it); adapter.notifyItemRemoved(it) }
                    }
        }
    }

    override fun showError(error: String?) {
        // error!! throws when the message is null.
        Snackbar.make(container, error!!, Snackbar.LENGTH_LONG).show()
    }

    /**
     * A required property was left without a choice: names it and scrolls to its header.
     */
    fun missingPropertyMessage(propertyId: String?) {
        // When no header matches the id, the message names an empty property.
        showError(getString(R.string.choose_an_option_in, findProperty(propertyId)?.name ?: ""))
        propertyId?.let { scrollToProperty(it) }
    }

    /**
     * The choices of a property are out of its range: names the property with its minimum and
     * maximum, and scrolls to its header.
     */
    fun optionCountMessage(options: PropertyWithOptions) {
        val property = options.property
        // A null property yields "0" for both limits and an empty name.
        showError(getString(R.string.choose_between_options_in, property?.comboMinChoices ?: "0",
                property?.comboMaxChoices ?: "0", property?.name ?: ""))
        property?.id?.let { scrollToProperty(it) }
    }

    /**
     * A request of the presenter failed: the error is shown and the finish button works again, so
     * the user can retry.
     */
    fun onGotResponseFail() {
        showError(getString(R.string.generic_error))
        setFinishButtonEnabled(true)
    }

    /**
     * Searches only header rows; null when the adapter is unset or no header carries the id.
     */
    private fun findProperty(propertyId: String?): Property? =
        adapter?.adapterItems?.filterIsInstance<PropertyHeader>()?.firstOrNull { it.property.id == propertyId }?.property

    /**
     * Rebuilds the whole list from the presenter's properties, keeping the amount already chosen.
     */
    fun setProperties(properties: List<Property>) {

        with(adapter!!) {

            // The old size is taken before clear so the removal notice covers every old row.
            val size = adapterItems.size

            adapterItems.clear()
            notifyItemRangeRemoved(0, size)

            updateHeader()

            // Properties with an empty options list are dropped, while a null list keeps the
            // header; e.g. A with options [x, y(HIDDEN)] and B with [] gives rows A-header, x.
            adapterItems.addAll(

                    properties

                            .filter { it.options?.isNotEmpty() ?: true }

                            .flatMap {
                                mutableListOf<AdapterItem>()
                                        .apply {
                                            add(PropertyHeader(it))
                                            // Options with status "HIDDEN" get no row; a header
                                            // whose options are all hidden still appears.
                                            it.options?.filter { it.status != "HIDDEN" }
                                                    ?.forEach { option -> add(PropertyOption(it, option)) }
                                        }
                            })

            notifyItemRangeInserted(0, adapterItems.size)
            // The Note row and then the amount row always end the list.
            adapterItems.add(Note())
            notifyItemInserted(adapterItems.size - 1)

            // The amount row is created from the adapter's amount, so an amount set earlier by
            // refreshAmount carries over into the rebuilt list.
            itemAmount = ItemAmount(amount)
            adapterItems.add(itemAmount!!)
            notifyItemInserted(adapterItems.indexOf(itemAmount!!))
        }
    }

    fun setTotalPrice(totalItemPrice: Double?) {

        // Kept so it survives saved state and is reapplied when an item arrives.
        this.mTotalItemPrice = totalItemPrice

        // The currency code comes from a string resource, while grouping and decimal style follow
        // the default locale.
        with(NumberFormat.getCurrencyInstance(Locale.getDefault())) {
            currency = Currency.getInstance(getString(R.string.currency))
            requireView().findViewById<TextView>(R.id.finishButtonTotal).text = format(mTotalItemPrice)
        }
    }

    /**
     * Refreshes the option rows of one property in place after its options change.
     */
    fun updateProperty(property: Property) {
        adapter?.let {
            // A null options list, or a null id below, ends the update with no change.
            val options = property.options?.filter { it.status != "HIDDEN" } ?: return
            var optionIndex = 0
            // Starts at the row just after the property header and replaces each following row of
            // viewType 3 in turn with the shown (not Hidden) option at the same index.
            var index = it.findPropertyHeaderPosition(property.id ?: return) + 1
            // Replaces the option rows that follow the property header
            while (it.adapterItems[index].getViewType() == ItemOptionsAdapter.PROPERTY_OPTION) {
                // Removing and re-adding at the same index keeps the list size, and
                // notifyItemChanged rebinds only that row.
                it.adapterItems.removeAt(index)
                it.adapterItems.add(index, PropertyOption(property, options[optionIndex]))
                it.notifyItemChanged(index)
                index++
                optionIndex++
            }
        }
    }

    fun setFinishButtonEnabled(enabled: Boolean) {
        // Only clickability changes; the button stays visible.
        requireView().findViewById<ConstraintLayout>(R.id.finishButton).isClickable = enabled
    }

    fun scrollToProperty(propertyId: String) {
        adapter?.let {
            val position = it.findPropertyHeaderPosition(propertyId)
            // findPropertyHeaderPosition gives -1 when no header has this id, and then nothing
            // happens.
            if (position != -1) {

                // Scrolls the list to the header and then expands the header at that
                // position.
                requireView().findViewById<DeliveryRecyclerView>(R.id.storeRecyclerView)
                        .smoothScrollToPosition(position)

                // Expanding the header and notifying its position makes it rebind with its options
                // shown.
                val item = adapter!!.adapterItems[position]
                if (item is PropertyHeader) {
                    item.expanded = true
                    adapter!!.notifyItemChanged(position)
                }
            }
        }
    }

    /**
     * Stores the amount on the adapter and updates the amount row if it is already in the list.
     */
    fun refreshAmount(amount: Int) {
        // Every call adds a subscription; the subject replays the current adapter, so the block
        // runs at once after initViews, otherwise when the adapter is emitted.
        adapterSubject!!
                .subscribe { adapter ->
                    adapter.amount = amount
                    adapter.itemAmount?.let { itemAmount ->
                        if (adapter.adapterItems.indexOf(itemAmount) >= 0) {
                            itemAmount.amount = amount
                            adapter.notifyItemChanged(adapter.adapterItems.indexOf(itemAmount))
                        }
                    }
                }
    }

    fun setItem(item: Item) {
        // The subject delivers the item to the view subscription; the presenter then gets it for
        // its own work.
        itemSubject!!.onNext(item)
        (presenter as ItemOptionsPresenter).onGotItem(item)
    }

    fun showErrorAndFinish(errorMessage: String) {
        // The message is shown as a toast, which stays visible after the activity finishes.
        Toast.makeText(appCompatActivity, errorMessage, Toast.LENGTH_LONG).show()
        appCompatActivity.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Resumes every Pausable behavior paused by pauseBehaviors; it runs for any request code.
        for (i in 0 until container.childCount) {
            val childView = container.getChildAt(i)
            // Each child of container is cast to CoordinatorLayout params, so each one must be a
            // direct coordinator child.
            val params: CoordinatorLayout.LayoutParams = childView.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = params.behavior

            if (behavior is Pausable) {
                behavior.resume()
            }
        }
    }

    fun openItemImage(): Boolean {

        // False tells the caller there is no photo to open.
        if (!hasItemImage) return false

        // With a photo but a null mItem, nothing opens yet true is still returned.
        mItem?.let {

            // Behaviors stay paused while the viewer is open and are resumed in onActivityResult.
            pauseBehaviors()

            val imageView: View = requireView().findViewById(R.id.item_image)

            // The shared transition name lets the viewer animate from this image view.
            ViewCompat.setTransitionName(imageView, getString(R.string.item_image_transition_name))

            val options = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(activity!!,
                            Pair<View, String>(imageView, ViewCompat.getTransitionName(imageView)))

            // Started with request code 6 so the result comes back to this fragment's
            // onActivityResult.
            appCompatActivity.startActivityFromFragment(this,
                    IntentsFactory.photoViewerIntent(activity!!, it.coverPhoto
                            ?: ""),
                    6, options.toBundle())

        }

        return true
    }

    private fun pauseBehaviors() {
        for (i in 0 until container.childCount) {
            val childView = container.getChildAt(i)
            val params: CoordinatorLayout.LayoutParams = childView.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = params.behavior

            if (behavior is Pausable) {
                behavior.pause()
            }
        }
    }

    private fun addToCart() {
        firebaseAnalytics().trackEvent("item", "add_to_cart")
        (presenter as ItemOptionsPresenter).addToCart()
    }

    private fun setupPhotoClickListener() {
        requireView().storeRecyclerView.setOnSingleTapUpListener { event: MotionEvent? ->
            // A tap above the first list row lands on the item photo
            val location = intArrayOf(0, 0)
            // Reads the on-screen position of the first visible row; its top edge is location[1].
            storeRecyclerView.getChildAt(0).getLocationOnScreen(location)
            // E.g. first row top at 600 and a tap at rawY 400 opens the photo; a tap at 700 does
            // not. A null event counts as 0.
            if ((event?.rawY?.toInt() ?: 0) < location[1]) {
                openItemImage()
            }
            // The listener always returns false, whether or not the photo was opened.
            false
        }
    }

    /**
     * Logs and returns an empty Bundle when no arguments were set, so reads give null or 0 instead
     * of failing.
     */
    private val argumentsOrEmpty: Bundle
        get() {
            if (arguments == null) {
                Timber.e(Throwable(), "getArguments() returning null")
                return Bundle()
            }

            return arguments!!
        }

    enum class SortFlag { Default, Name, Price }

    var sortLabel: String? = null

    var sortKey: String? = null

    /**
     * A linked map keeps its flags in insertion order.
     */
    val sortFlags = linkedMapOf<String, SortFlag>()

    companion object {

        // Bundle keys for the item and the cart item id read in onCreate.
        private val ARG_ITEM = "item"
        private val ARG_CART_ITEM_TO_EDIT = "cart_item_to_edit"

    }
}
