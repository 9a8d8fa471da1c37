/*
 * Shows one store's menu in a scrolling list with a toolbar that fades in, footers for the last
 * order and free-delivery progress, and dialogs for store info, delivery method and unavailable
 * items, all backed by StorePresenter. onCreate picks the store's encoded name from the arguments,
 * AppSettings or the launching intent, stores it back and asks the presenter to load it. initViews
 * builds the MenuAdapter and layout manager that the update methods later use through non-null
 * assertions, so updates must come after it. BehaviorSubjects hold the menu, business hours and
 * scroll readiness so work asked for early runs once they exist. Request codes 10, 11, 13 and 15
 * link each startActivityForResult to its branch in onActivityResult, and the @State fields
 * survive recreation through icepick.
 */
package com.ellenia.direto.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.support.design.widget.BaseTransientBottomBar
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.TextView
import com.ellenia.direto.adapters.MenuAdapter
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.base.BasePresenterFragment
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.extensions.doOnAnimationEnd
import com.ellenia.direto.extensions.firebaseAnalytics
import com.ellenia.direto.extensions.runAfterDelay
import com.ellenia.direto.extensions.setBackgroundDrawableCompat
import com.ellenia.direto.extensions.tintBackground
import com.ellenia.direto.extensions.setCompatElevation
import com.ellenia.direto.extensions.storeEncodedName
import com.ellenia.direto.extensions.toStatusLabel
import com.ellenia.direto.extensions.trackEvent
import com.ellenia.direto.interfaces.BottomNavigationInterface
import com.ellenia.direto.interfaces.NavigationTabInterface
import com.ellenia.direto.interfaces.OrderSchedulerFragmentInterface
import com.ellenia.direto.model.BusinessHour
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.entity.Category
import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.model.entity.Order
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.presenters.StorePresenter
import com.ellenia.direto.utils.Analytics
import com.ellenia.direto.utils.AppSettings
import com.ellenia.direto.utils.OnNextSubscriber
import com.ellenia.direto.utils.ScheduleOrderUtil
import com.ellenia.direto.utils.SurveyGoodRatingDetector
import com.ellenia.direto.utils.TextHelper
import com.ellenia.toshiroSushi.R
import icepick.State
import kotlinx.android.synthetic.main.fragment_store.*
import rx.subjects.BehaviorSubject
import java.util.ArrayList
import java.util.Calendar

class StoreFragment : BasePresenterFragment(), NavigationTabInterface, OrderSchedulerFragmentInterface {

    /**
     * Set by requestScheduleOrder; onScheduleDateSelected fires it once with true and then clears
     * it.
     */
    private var scheduleCallback: OnNextSubscriber<Boolean>? = null

    private var moreInfoDialog: Dialog? = null
    /**
     * Created in onCreate and replays the latest hours, so openBusinessHoursScreen can launch at
     * once or wait for the first hours.
     */
    private var businessHoursSubject: BehaviorSubject<ArrayList<BusinessHour>>? = null
    /**
     * Keeps the last created Menu so whenOptionsMenuIsCreated can apply a change now or as soon as
     * the menu exists.
     */
    private val optionsMenuSubject = BehaviorSubject.create<Menu?>()

    /**
     * Pending scroll requests from onActivityResult each take the first value seen here; because
     * it is a BehaviorSubject, a value already emitted releases them immediately.
     */
    val scrollSubject = BehaviorSubject.create<Boolean>()

    private val scrollListener: RecyclerView.OnScrollListener = ScrollListener()

    /**
     * Read by the footer click listener set in initViews; showLastOrderFooter sets it, using 0
     * when the order has no id.
     */
    var lastOrderId: Long? = null
    /**
     * Last status accepted by updateLastOrder; the check for a backwards status move compares
     * against it.
     */
    private var lastOrderStatus: Order.StatusType? = null

    var snackbar: Snackbar? = null
    var alertDialog: Dialog? = null

    var title: String = ""
    var menuAdapter: MenuAdapter? = null
    var analytics: Analytics? = null
    var layoutManager: LinearLayoutManager? = null

    @JvmField @State var mStoreId: Long? = null
    @JvmField @State var mStoreName: String = ""
    @JvmField @State var mFormattedPhone: String = ""
    @JvmField @State var mBusinessHours: ArrayList<BusinessHour>? = null
    @JvmField @State var mCategoriesColor: String? = null
    /**
     * Set in onStop only for a real stop, not a configuration change, and used by onStart to
     * decide on a quiet refresh.
     */
    @JvmField @State var mHasStopped = false
    /**
     * Number of showLoading calls not yet matched by hideLoading; the adapter's loading view is
     * hidden only when it returns to zero.
     */
    @JvmField @State var mLoadingCount = 0

    @JvmField @State var mMinWait: Int? = null
    @JvmField @State var mMaxWait: Int? = null
    /**
     * Unboxed with !! in showMoreInfoDialog, so it must be set before that dialog opens without
     * free-delivery text.
     */
    @JvmField @State var mReliableCheapestDeliveryFee: Boolean? = null

    @JvmField @State var mCheapestDeliveryFee: Double? = null
    @JvmField @State var mFreeDeliveryText: String? = null

    /**
     * Pending action code for runPendingAction (1 more info, 2 item options, 3 business hours); 0
     * matches nothing.
     */
    @JvmField @State var mMethodToCallAfterGotAddress: Int = 0
    @JvmField @State var mBackgroundColor: String = ""
    @JvmField @State var mStoreEncodedName: String = ""
    /**
     * Remembered by openItemOptions so the request 13 result can name the item in the
     * added-to-cart snackbar.
     */
    @JvmField @State var mItemBeforeRequestingItemOption: Item? = null
    @JvmField @State var mSelectedItem: Item? = null
    @JvmField @State var mMemberGetMember: String? = null
    @JvmField @State var mOnlyScheduledOrders = false
    @JvmField @State var mShowCartWhenIsOpenNow: Boolean = false
    @JvmField @State var mIsOpenNow: Boolean = false
    /**
     * Re-applied in onCreateOptionsMenu, so a menu rebuilt after recreation keeps the more_info
     * item visible.
     */
    @JvmField @State var mShowMoreInfo: Boolean = false
    @JvmField @State var mCartButtonVisible: Boolean = false
    /**
     * When true, onCreateOptionsMenu calls showNavigationAboutUs again so the about_us item stays
     * visible.
     */
    @JvmField @State var mShowAboutUs: Boolean = false


    /**
     * The cast holds because createPresenter returns a StorePresenter.
     */
    val storePresenter get() = presenter as StorePresenter

    override fun getSnackbarAnchorView(): View? = coordinator_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A store id present at this point is written to preferences under store_id.
        mStoreId?.let {
            AppPreferences.getInstance().put("store_id", it)
        }

        analytics = Analytics.create(activity!!)
        // Analytics category id: a non-zero active_store argument wins, then the id of the
        // parcelable store argument, otherwise 0. For example, arguments with active_store 42 log
        // "42", and no arguments log "0".
        val storeId: Long = when {
            arguments != null && arguments!!.getLong("active_store") != 0L -> arguments!!.getLong("active_store")
            arguments?.getParcelable<Store>("store") != null -> arguments!!.getParcelable<Store>("store")!!.id
            else -> 0L
        }
        val params = Bundle().apply {
            putString("item_category", storeId.toString())
        }
        analytics!!.firebaseAnalytics.logEvent("view_item_list", params)

        // Created before the early return below so openBusinessHoursScreen and updateStoreInfo can
        // use it even when no store is loaded here.
        businessHoursSubject = BehaviorSubject.create()
        mBusinessHours?.let {
            businessHoursSubject!!.onNext(it)
        }

        // Without arguments, loading goes on only when the intent's data authority equals
        // cart_host or the intent carries dropoff_id; otherwise onCreate ends here.
        if (arguments == null) {
            val uri = appCompatActivity.intent.data
            if (uri?.authority != getString(R.string.cart_host)) {
                if (!appCompatActivity.intent.hasExtra("dropoff_id")) {
                    return
                }
            }
        }

        // Precedence: a non-empty store_encoded argument replaces the AppSettings value; if the
        // result is null or blank, the intent's encoded name is used. The chosen value is then
        // saved back to AppSettings.
        var data: String? = AppSettings.default.store

        if (!arguments?.getString("store_encoded", "").isNullOrEmpty()) {
            data = arguments?.getString("store_encoded", "")
        }
        if (data.isNullOrBlank()) {
            data = appCompatActivity.intent.storeEncodedName()
        }

        AppSettings.default.store = data

        // A null or empty name skips loadStore, so the menu stays empty.
        data?.let {
            if (it.isNotEmpty()) {
                storePresenter.loadStore(it)
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Requesting the options menu here makes the host call onCreateOptionsMenu for this
        // fragment.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_store, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        inflater!!.inflate(R.menu.store_menu, menu)
        menu?.let {

            it.findItem(com.ellenia.direto.R.id.more_info).isVisible = mShowMoreInfo

            // For a brand, other_stores is shown, and both it and more_info are moved into the
            // overflow menu.
            if (AppSettings.default.hasBrand) {
                it.findItem(com.ellenia.direto.R.id.other_stores).isVisible = true
                it.findItem(com.ellenia.direto.R.id.more_info).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                it.findItem(com.ellenia.direto.R.id.other_stores).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
            }
        }

        if (mShowAboutUs) {
            showNavigationAboutUs()
        }

        // Emitted after the flags are applied, so queued callbacks see the final menu state.
        optionsMenuSubject.onNext(menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * The subscription is never removed, so the function runs for the current menu and again for
     * every menu created later; a null menu is skipped.
     */
    fun whenOptionsMenuIsCreated(function: (Menu) -> Unit) {
        optionsMenuSubject.subscribe(object : OnNextSubscriber<Menu?>() {
            override fun onNext(menu: Menu?) {
                menu?.let(function)
            }
        })
    }

    /**
     * The superclass result is returned even for handled items. Notifications starts with request
     * code 10, which resets the icon in onActivityResult.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            com.ellenia.direto.R.id.notifications -> startActivityForResult(IntentsFactory.notifications(activity), 10)

            com.ellenia.direto.R.id.other_stores -> {
                firebaseAnalytics().trackEvent("view_more", "stores")
                startActivity(IntentsFactory.otherStores(activity, true))
            }

            com.ellenia.direto.R.id.more_info -> {
                firebaseAnalytics().trackEvent("view_more", "info")
                showMoreInfoDialog()
            }

            com.ellenia.direto.R.id.about_us -> {
                firebaseAnalytics().trackEvent("view_more", "about")
                startActivity(IntentsFactory.aboutUs(activity))
            }

            com.ellenia.direto.R.id.search -> {
                firebaseAnalytics().trackEvent("menu", "search")
                storePresenter.openSearch()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request 11 returns either a category or an item; the elvis reaches the item branch only
        // when no category extra is present.
        if (requestCode == 11) {
            if (resultCode != Activity.RESULT_OK) return

            data!!.getParcelableExtra<Category?>("category")?.let { category ->
                scrollSubject.subscribe(object : OnNextSubscriber<Boolean>() {
                    override fun onNext(ready: Boolean) {
                        unsubscribe()
                        val position = menuAdapter!!.categoryPosition(category)
                        layoutManager!!.scrollToPositionWithOffset(position, 0)
                        // Flashing the category after scrolling shows the user which section was
                        // chosen.
                        flashCategoryAtPosition(position)
                    }
                })
            } ?: data.getParcelableExtra<Item?>("item")?.let { item ->
                scrollSubject.subscribe(object : OnNextSubscriber<Boolean>() {
                    override fun onNext(ready: Boolean) {
                        unsubscribe()
                        val position = menuAdapter!!.itemPosition(item)
                        layoutManager!!.scrollToPositionWithOffset(position, 0)
                        // Opens the item the same way a tap in the list would, after bringing it
                        // to the top.
                        menuAdapter!!.clickItem(item)
                    }
                })
            }

        } else if (requestCode == 13) {
            if (resultCode == Activity.RESULT_OK) {
                showSnackbar(resources.getString(R.string.added_to_cart, mItemBeforeRequestingItemOption?.name))
            }

        } else if (requestCode == 15) {
            // Request 15 is the address picker; the result code is not checked, and only null data
            // skips setting the address and running the pending action.
            data?.let {
                storePresenter.setAddress(it.getParcelableExtra(AddressParentFragment.EXTRA_ADDRESS))
                runPendingAction(mMethodToCallAfterGotAddress)
            }

        } else if (requestCode == 10) {
            // After the notifications screen the icon is reset to ic_notifications; the
            // subscription persists, so later rebuilt menus get the same icon.
            whenOptionsMenuIsCreated { menu ->
                menu.findItem(com.ellenia.direto.R.id.notifications)?.icon =
                        ContextCompat.getDrawable(appCompatActivity, R.drawable.ic_notifications)
            }
        }
    }

    /**
     * Called once an address exists, either after the picker (request 15) or after choosing
     * takeout. Code 2 does nothing when mSelectedItem is null.
     */
    private fun runPendingAction(method : Int) {
        when (method) {
            1 -> showMoreInfoDialog()
            2 -> mSelectedItem?.let { openItemOptions(this, it) }
            3 -> openBusinessHoursScreen()
        }
    }

    /**
     * Builds the store-info dialog. The delivery fee row has three cases: non-empty free-delivery
     * text is shown as is; with a reliable cheapest fee, the fee is fetched if a cheapest fee is
     * known, otherwise the row is hidden; otherwise the fee is fetched and a calculate button is
     * shown. Any dialog already showing is dismissed first.
     */
    @SuppressLint("InflateParams")
    private fun showMoreInfoDialog() {
        val dialogView = LayoutInflater.from(appCompatActivity).
            inflate(R.layout.more_info_dialog, null, false)

        dialogView.findViewById<View>(com.ellenia.direto.R.id.calculate).visibility = View.GONE

        // This value is used only for the emptiness test; the text shown is mFreeDeliveryText
        // itself.
        val freeDeliveryText = TextHelper.firstNonEmpty(mFreeDeliveryText, "")
        if (freeDeliveryText.isNotEmpty()) {
            dialogView.findViewById<TextView>(R.id.delivery_fee).text = mFreeDeliveryText
        } else if (mReliableCheapestDeliveryFee!!) {
            if (mCheapestDeliveryFee != null) {
                // The fee arrives through a callback that writes into dialogView, so it can fill
                // the row after the dialog is already shown.
                storePresenter.getDeliveryFee(object : OnNextSubscriber<String>() {
                    override fun onNext(fee: String) {
                        dialogView.findViewById<TextView>(R.id.delivery_fee).text = fee
                    }
                })
            } else {
                dialogView.findViewById<View>(com.ellenia.direto.R.id.delivery_fee_container).visibility = View.GONE
            }
        } else {
            storePresenter.getDeliveryFee(object : OnNextSubscriber<String>() {
                override fun onNext(fee: String) {
                    dialogView.findViewById<TextView>(R.id.delivery_fee).text = fee
                    val calculate = dialogView.findViewById<View>(com.ellenia.direto.R.id.calculate)
                    calculate.visibility = View.VISIBLE
                    // Calculate leads to onClickDeliveryFeeOnMoreInfoDialog, which reopens this
                    // dialog when an address exists or asks for a delivery method with code 1,
                    // which returns here through runPendingAction.
                    calculate.setOnClickListener { onClickDeliveryFeeOnMoreInfoDialog() }
                }
            })
        }

        // Scheduled-only stores hide the wait time; otherwise both bounds fill wait_time_interval,
        // for example 30 and 45.
        if (mOnlyScheduledOrders) {
            dialogView.findViewById<View>(com.ellenia.direto.R.id.waiting_time_icon).visibility = View.GONE
            dialogView.findViewById<View>(com.ellenia.direto.R.id.waiting_time_label).visibility = View.GONE
            dialogView.findViewById<View>(com.ellenia.direto.R.id.additional_info).visibility = View.GONE
        } else {
            dialogView.findViewById<TextView>(com.ellenia.direto.R.id.additional_info).text = getString(R.string.wait_time_interval, mMinWait, mMaxWait)
        }

        TextHelper.firstNonEmpty(mFormattedPhone).also { phone ->
            if (phone.isEmpty()) {
                dialogView.findViewById<View>(com.ellenia.direto.R.id.phone_icon).visibility = View.GONE
                dialogView.findViewById<View>(com.ellenia.direto.R.id.phone_label).visibility = View.GONE
                dialogView.findViewById<View>(com.ellenia.direto.R.id.phone).visibility = View.GONE
            } else {
                dialogView.findViewById<TextView>(com.ellenia.direto.R.id.phone).text = mFormattedPhone
            }
        }

        // Dismissing the old dialog keeps reopening, such as after an address is chosen, from
        // stacking two dialogs.
        if (moreInfoDialog != null && moreInfoDialog!!.isShowing) {
            moreInfoDialog!!.dismiss()
        }

        moreInfoDialog = AlertDialog.Builder(appCompatActivity, R.style.DeliveryAlertDialog)
                .setTitle(R.string.more_info)
                .setView(dialogView)
                .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
                .setCancelable(true)
                .show()
    }

    //region Address Related Code

    fun openAddressPicker(methodToCall : Int ) {
        // The code is stored before launching, and onActivityResult reads it back for request 15;
        // as a @State field it survives recreation.
        val intent = IntentsFactory.addressPicker(activity, false)
        mMethodToCallAfterGotAddress = methodToCall
        startActivityForResult(intent, 15)
    }

    //endregion

    override fun createPresenter() = StorePresenter()

    /**
     * Each time the fragment's menu becomes visible, its toolbar is set as the support action bar,
     * deferred through whenInitialized.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)

        if (menuVisible) {
            whenInitialized {
                appCompatActivity.setSupportActionBar(toolbar)
            }

        }
    }

    fun presenterKey() {}

    override fun initViews() {

        menuAdapter = MenuAdapter(fragment = this, recyclerView = menuRecyclerView, analytics = analytics!!)
        menuRecyclerView.adapter = menuAdapter
        layoutManager = LinearLayoutManager(activity)
        menuRecyclerView.layoutManager = layoutManager
        menuRecyclerView.itemAnimator = null

        val attrs = TypedValue()
        if (activity!!.theme.resolveAttribute(android.R.attr.actionBarSize, attrs, true)) {
            // The negative top margin pulls the list up by one action bar height; for example,
            // 56dp at density 3 resolves to 168 px, giving a margin of -168.
            val actionbarHeight = TypedValue.complexToDimensionPixelSize(attrs.data, resources.displayMetrics)

            // The list scrolls under the transparent toolbar
            val params = menuRecyclerView.layoutParams as CoordinatorLayout.LayoutParams
            params.topMargin = -actionbarHeight
        }


        menuRecyclerView.addOnScrollListener(scrollListener)

        // mLoadingCount is saved in state, so loading still shown from before recreation is
        // restored on the new adapter.
        if (mLoadingCount > 0) {
            menuAdapter!!.showLoading()
        }

        // The toolbar starts fully transparent with no title until the list scrolls.
        setHeaderAlpha(0f)

        last_order_footer.visibility = View.GONE
        // This first listener uses lastOrderId; showLastOrderFooter replaces it with one bound to
        // the shown order.
        last_order_footer.setOnClickListener {
            startActivity(IntentsFactory.orderDetails(activity, lastOrderId))
        }
        free_delivery_progress_footer.visibility = View.GONE
        button_close.setOnClickListener {
            storePresenter.hideFreeDeliveryProgress()
        }

        if (SurveyGoodRatingDetector.shouldAskForReview()) {
            AlertDialog.Builder(activity!!, R.style.DeliveryAlertDialog)
                    .setMessage(R.string.would_you_like_to_review_us)
                    .setPositiveButton(R.string.sure) { _, _ ->
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appCompatActivity.packageName)))
                    }
                    .setNegativeButton(R.string.not_now) { dialog, _ -> dialog.dismiss() }
                    .show()
        }

    }

    /**
     * showLoading and hideLoading must be paired: two shows and one hide keep the loading view,
     * and the second hide removes it.
     */
    override fun showLoading() {
        mLoadingCount++
        menuAdapter!!.showLoading()
    }

    override fun hideLoading() {
        mLoadingCount--
        if (mLoadingCount == 0) {
            menuAdapter!!.hideLoading()
        }
    }

    //region UI Updates

    fun showMoreInfoOption() {
        // The flag lets onCreateOptionsMenu restore visibility after recreation; the subscriber
        // handles the current menu.
        mShowMoreInfo = true
        whenOptionsMenuIsCreated { menu ->
            menu.findItem(com.ellenia.direto.R.id.more_info).isVisible = true
        }
    }

    /**
     * alwaysOpen forces the store open with a fixed "23:00" closing text. The hours are copied
     * into an ArrayList for saved state and pushed to businessHoursSubject, releasing any waiting
     * openBusinessHoursScreen. Both onCreate and initViews must have run because of the !! uses.
     */
    fun updateStoreInfo(isOpenNow: Boolean, storeOpening: Boolean, openUntilText: String?, businessHours: List<BusinessHour>) {
        mIsOpenNow = isOpenNow || alwaysOpen
        mBusinessHours = ArrayList(businessHours.size)
        mBusinessHours!!.addAll(businessHours)
        businessHoursSubject!!.onNext(mBusinessHours)
        val customOpenUntilText = if (alwaysOpen) {
            getString(R.string.open_until, "23:00")
        } else {
            openUntilText
        }
        menuAdapter!!.updateStoreInfo(mIsOpenNow, customOpenUntilText, businessHours, storeOpening)

    }

    override fun showMessage(message: String) = showSnackbar(message)

    /**
     * When a snackbar is swiped away, the visible footer gets translationY set back to 0, with the
     * last-order footer checked before the free-delivery footer.
     */
    override fun showSnackbar(text: String) {
        snackbar = Snackbar.make(coordinator_layout, text, Snackbar.LENGTH_LONG)
        snackbar?.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                super.onDismissed(transientBottomBar, event)
                if (event == BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_SWIPE) {
                    if ((presenter as StorePresenter).isLastOrderFooterVisible) {
                        last_order_footer.translationY = 0.0f
                    } else if ((presenter as StorePresenter).isFreeDeliveryProgressVisible) {
                        free_delivery_progress_footer.translationY = 0.0f
                    }
                }
            }
        })

        snackbar?.show()
    }

    /**
     * Maps ratio 0..1 to alpha 0..255 (0.5 gives 127) and scales the elevation the same way; the
     * title appears only at exactly 1.
     */
    private fun setHeaderAlpha(ratio: Float) {
        val colorDrawable = if (mCategoriesColor == null) {
            ColorDrawable()
        } else {
            // Color.parseColor throws on a string it cannot parse.
            ColorDrawable(Color.parseColor(mCategoriesColor))
        }
        colorDrawable.alpha = (ratio * 0xFF).toInt()
        appbar.setBackgroundDrawableCompat(colorDrawable)
        appbar.setCompatElevation(activity!!.resources.getDimensionPixelSize(R.dimen.toolbar_elevation) * ratio)
        if (ratio == 1f) {
            toolbar.title = title
        } else {
            toolbar.title = ""
        }
    }

    //endregion

    override fun onStart() {
        super.onStart()
        // A quiet refresh runs only when the fragment comes back after a real stop, and only once
        // per stop.
        if (mHasStopped) {
            mHasStopped = false
            storePresenter.quietRefresh()
        }
    }

    override fun onStop() {
        // A rotation or other configuration change is not counted as a stop, so recreation does
        // not trigger a refresh.
        if (!activity!!.isChangingConfigurations) {
            mHasStopped = true
        }
        super.onStop()
    }

    /**
     * The subscriber waits until the scheduler calls onScheduleDateSelected through
     * OrderSchedulerFragmentInterface.
     */
    fun requestScheduleOrder(subscriber: OnNextSubscriber<Boolean>) {
        this.scheduleCallback = subscriber
        ScheduleOrderUtil(this).showScheduleOrder()
    }

    override fun onScheduleDateSelected(calendar: Calendar) {
        // The timestamp is stored in the cart under AppSettings lastUpdated even when no callback
        // is pending; a pending callback fires once and is cleared.
        storePresenter.cartRepository.setScheduledTimestamp(AppSettings.default.lastUpdated, calendar.timeInMillis)
        scheduleCallback?.let {
            it.onNext(true)
            scheduleCallback = null
        }
    }

    /**
     * Scroll position drives two things: the bottom navigation (hidden while dy scrolls down), and the toolbar fade
     * from transparent to solid as the header leaves the screen.
     */
    private inner class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            (parentFragment as BottomNavigationInterface).setVisible(dy <= 0)

            // Fade the toolbar in while the header scrolls away
            val layoutManager = menuRecyclerView.layoutManager as LinearLayoutManager
            if (layoutManager.findFirstVisibleItemPosition() == 0) {
                if (menuRecyclerView.computeVerticalScrollOffset() > 0) {
                    // Example: offset 150 over a header 300 high gives 0.5. A header height of 0
                    // yields infinity, which is clamped to 1.
                    var ratio = menuRecyclerView.computeVerticalScrollOffset().toFloat() / (menuAdapter!!.header.height.toFloat())
                    if (ratio > 1f) {
                        ratio = 1f
                    } else if (ratio < 0f) {
                        ratio = 0f
                    }
                    setHeaderAlpha(ratio)
                } else {
                    setHeaderAlpha(0f)
                }
            } else {
                // Once the header row is off screen, the toolbar is fully solid.
                setHeaderAlpha(1f)
            }

        }
    }

    //region Last Order Footer

    private fun showLastOrderFooter(order: Order) {
        (presenter as StorePresenter).isLastOrderFooterVisible = true
        // hideLastOrderFooter slides the footer down by its height, so showing it again must reset
        // translationY.
        last_order_footer.translationY = 0.0f
        lastOrderId = order.id ?: 0L

        last_order_footer.visibility = View.VISIBLE
        var statusText: String? = order.statusText().toStatusLabel()


        // Hides the icon view when isVisible is false; statuses not matched below keep whatever
        // icon was set before.
        fun setLastOrderFooterIcon(icon: Drawable?, isVisible: Boolean) {
            last_order_footer_status_icon.visibility = if (isVisible) View.VISIBLE else View.GONE
            last_order_footer_status_icon.setImageDrawable(icon)
        }

        context?.let { context ->
            when (order.statusType()) {
                // Waiting, Hidden and Warning show a clock, Approved fire, and InTransit a store
                // icon for takeout or a motorcycle otherwise. Rejected drops the icon, swaps the
                // text and hides the footer after 5 seconds.
                Order.StatusType.Waiting, Order.StatusType.Hidden, Order.StatusType.Warning -> setLastOrderFooterIcon(ContextCompat.getDrawable(context, R.drawable.ic_clock), true)
                Order.StatusType.Approved -> setLastOrderFooterIcon(ContextCompat.getDrawable(context, R.drawable.ic_fire), true)
                Order.StatusType.InTransit -> {
                    val icon = if (order.address?.isTakeout() == true) {
                        ContextCompat.getDrawable(context, R.drawable.ic_store)
                    } else {
                        ContextCompat.getDrawable(context, R.drawable.ic_silver_motorcycle)
                    }
                    setLastOrderFooterIcon(icon, true)
                }
                Order.StatusType.Rejected -> {
                    setLastOrderFooterIcon(null, false)
                    statusText = resources.getString(R.string.last_order_footer_rejected)
                    runAfterDelay(5000L) { hideLastOrderFooter() }
                }
                else -> Unit
            }
        }

        // Produces text such as "#123 - " followed by the status label.
        val text = "#" + order.id + " - " + statusText
        last_order_footer_text.text = text
        last_order_footer.setOnClickListener {
            startActivity(IntentsFactory.orderDetails(activity, order.id))
        }

    }

    /**
     * The presenter flag makes repeated calls animate only once; the footer slides down by its
     * height over 300 ms and becomes GONE at the end. The safe call skips this when the view is
     * gone.
     */
    fun hideLastOrderFooter() {
        if (!(presenter as StorePresenter).isLastOrderFooterVisible) return
        (presenter as StorePresenter).isLastOrderFooterVisible = false
        last_order_footer?.let {
            last_order_footer.animate()
                    .translationY(last_order_footer.height.toFloat())
                    .setDuration(300)
                    .withEndAction { it.visibility = View.GONE }
        }
    }

    /**
     * A null order means there is no last order to track, so the footer is hidden.
     */
    fun updateLastOrder(order: Order?) {
        if (order == null) {
            hideLastOrderFooter()
            return
        }

        val newStatus = order.statusType()

        // Ignore updates that would move the footer back to an earlier status
        val statusChanged = when {
            (lastOrderStatus == Order.StatusType.Approved && newStatus == Order.StatusType.Waiting) ||
                    (lastOrderStatus == Order.StatusType.InTransit && newStatus == Order.StatusType.Approved) ||
                    (lastOrderStatus == Order.StatusType.InTransit && newStatus == Order.StatusType.Waiting) ||
                    (lastOrderStatus == Order.StatusType.InTransit && newStatus == Order.StatusType.Scheduled) -> {
                false
            }
            else -> {
                lastOrderStatus = newStatus
                true
            }
        }

        if (!statusChanged) return

        when (order.statusType()) {
            Order.StatusType.Done -> hideLastOrderFooter()
            else -> {

                // While a snackbar is showing, the footer is not shown; the status is already
                // recorded, but a repeat of it still passes the filter and can show it later.
                snackbar?.isShown?.let {
                    if (it) {
                        return
                    }
                }

                // Only one footer is shown at a time; the last-order footer replaces the
                // free-delivery progress.
                if ((presenter as StorePresenter).isFreeDeliveryProgressVisible) {
                    (presenter as StorePresenter).hideFreeDeliveryProgress()
                }
                showLastOrderFooter(order)
            }
        }
    }

    //endregion

    fun showMenuItemUnavailableDialog(item: Item) {
        // Turns list markup into line breaks and bullets before Html.fromHtml: for example
        // "<ul><li>A</li></ul>" becomes "<br><br>  &nbsp&nbsp&nbsp• A<br>".
        val titleHtml = TextHelper.firstNonEmpty(item.title)
        val htmlText = titleHtml.replace("<ul>".toRegex(), "<br>")
        val closingHtml = htmlText.replace("</ul>".toRegex(), "<br>")
        val itemHtml = closingHtml.replace("<li>".toRegex(), "<br>  &nbsp&nbsp&nbsp• ")
        val closingItemHtml = itemHtml.replace("</li>".toRegex(), "")

        AlertDialog.Builder(appCompatActivity, R.style.DeliveryAlertDialog)
                .setTitle(R.string.product_unavailable)
                .setMessage(Html.fromHtml(closingItemHtml))
                .setNegativeButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
                .setCancelable(true)
                .show()
    }

    /**
     * The position argument is a pending action code for runPendingAction. Conventional delivery
     * runs it after the address picker returns; takeout sets a takeout address for the loaded
     * store and runs it at once, and store!! needs the store already loaded.
     */
    fun showDeliveryMethodDialog(position: Int) {
        firebaseAnalytics().trackEvent("address", "view")
        AlertDialog.Builder(appCompatActivity, R.style.DeliveryAlertDialog)
                .setTitle(R.string.delivery_method)
                .setMessage(R.string.delivery_method_description)
                .setPositiveButton(R.string.delivery_method_conventional) { di, _ ->
                    di.dismiss()
                    openAddressPicker(position)
                }
                .setNegativeButton(R.string.delivery_method_takeout) { di, _ ->
                    di.dismiss()
                    firebaseAnalytics().trackEvent("address", "select_takeout")
                    storePresenter.setAddress(Address(isTakeout = true, store = storePresenter.store!!.id))
                    runPendingAction(position)
                }
                .setCancelable(true)
                .show()
    }

    //region Navigation
    fun openItemOptions(fragment: BasePresenterFragment, item: Item) {
        // The result goes to onActivityResult of the given fragment; only when that is this
        // fragment does request 13 show the snackbar.
        val intent = IntentsFactory.itemOptions(fragment.activity, item)

        this.mItemBeforeRequestingItemOption = item
        fragment.startActivityForResult(intent, 13)
    }

    private fun openBusinessHoursScreen() {
        // The screen opens with the latest hours, or as soon as the first hours arrive. unsubscribe() in
        // onNext keeps it to a single launch.
        businessHoursSubject!!.subscribe(object: OnNextSubscriber<ArrayList<BusinessHour>>() {
            override fun onNext(data: ArrayList<BusinessHour>) {
                unsubscribe()
                val intent = IntentsFactory.businessHours(activity, data)
                startActivity(intent)
            }
        })
    }

    /**
     * Same parent requirement as the scroll listener: the parent must implement
     * BottomNavigationInterface.
     */
    fun setBottomNavigationVisible(visible: Boolean) {
        (parentFragment as BottomNavigationInterface).setVisible(visible)
    }

    /**
     * Works like showMoreInfoOption for the about_us item; onCreateOptionsMenu calls it again when
     * the flag is set.
     */
    fun showNavigationAboutUs() {
        mShowAboutUs = true
        whenOptionsMenuIsCreated { menu ->
            menu.findItem(com.ellenia.direto.R.id.about_us).isVisible = true
        }
    }

    //endregion

    fun filterMenu(query: String?) {
        // Forwards the query to the adapter's setSchedulingDate; before initViews there is no
        // adapter, so nothing happens.
        menuAdapter?.setSchedulingDate(query)
    }

    /**
     * Shows the top banner tinted by rate; it slides out when tapped or 10 seconds after this
     * call.
     */
    fun showAlertMessage(title: String, message: String, rate: Int) {

        alert.visibility = View.VISIBLE
        titleText.text = title
        subtitleText.text = message
        alert.tintBackground(rate)

        alert.setOnClickListener {
            hideAlert()
        }

        var animation = AnimationUtils.loadAnimation(appCompatActivity, R.anim.slide_in_from_top)
        alert.startAnimation(animation)

        runAfterDelay(10_000L) { hideAlert() }

    }

    fun flashCategoryAtPosition(categoryPosition: Int) {
        // The flash is posted 300 ms later on the list's message queue, after the scroll from
        // onActivityResult has been requested.
        menuRecyclerView.postDelayed({ menuAdapter?.flashCategory(categoryPosition) }, 300)
    }

    fun onClickDeliveryFeeOnMoreInfoDialog() {
        firebaseAnalytics().trackEvent("address", "view")
        // With an address, the info dialog is rebuilt so the fee reflects it; without one, action
        // code 1 reopens it after the user picks a delivery method.
        storePresenter.checkAddress(object : OnNextSubscriber<Boolean>() {
            override fun onNext(hasAddress: Boolean) {
                if (hasAddress) {
                    showMoreInfoDialog()
                } else {
                    showDeliveryMethodDialog(1)
                }
            }
        })
    }

    private fun hideAlert() {
        val animation = AnimationUtils.loadAnimation(appCompatActivity, R.anim.slide_out_from_top)
        // The banner becomes GONE only when the slide-out ends, so the animation stays visible.
        animation.doOnAnimationEnd { alert.visibility = View.GONE }
        alert.startAnimation(animation)
    }

    companion object {
        /**
         * Held in the companion object, so it is shared by all instances; the code here only reads
         * it.
         */
        private var alwaysOpen = false
    }

}
