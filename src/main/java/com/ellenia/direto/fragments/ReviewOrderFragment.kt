/*
 * Drives the order review screen: it shows the cart totals, address, user name, time estimate,
 * invoice document and discount options, sends the user's actions to a ReviewOrderPresenter, and
 * takes display updates back from it through its public setters. Most display values are kept in
 * Icepick @State fields, so initViews can redraw them after the fragment is recreated. Nearly
 * every method reaches widgets through view!!, so they may only run while the layout exists.
 * Checkout starts in onFinishButtonClick, may first ask how to pay, and then hands over to the
 * presenter. checkLoginThenProceed, openPaymentMethods and openAddressScreen start activities with
 * request codes 8, 7 and 9, and their results come back in onActivityResult. Voucher, loyalty and
 * member-get-member discounts behave as radio options: the fragment asks the presenter to remove
 * whichever ones are checked before it applies another.
 */
package com.ellenia.direto.fragments

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.BaseTransientBottomBar
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.view.ViewCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.ellenia.direto.base.BasePresenterFragment
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.extensions.firebaseAnalytics
import com.ellenia.direto.extensions.getAppCompatActivity
import com.ellenia.direto.extensions.setButtonTint
import com.ellenia.direto.extensions.tintBackground
import com.ellenia.direto.extensions.toCurrency
import com.ellenia.direto.extensions.trackEvent
import com.ellenia.direto.extensions.setCurrentScreen
import com.ellenia.direto.interfaces.DeliveryScrollListener
import com.ellenia.direto.interfaces.NavigationTabInterface
import com.ellenia.direto.interfaces.OrderSchedulerFragmentInterface
import com.ellenia.direto.interfaces.presenters.ReviewOrderPresenterInterface
import com.ellenia.direto.model.BusinessHour
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.entity.Invoice
import com.ellenia.direto.model.entity.Item
import com.ellenia.direto.model.entity.wrapper.ItemWithProperties
import com.ellenia.direto.presenters.ReviewOrderPresenter
import com.ellenia.direto.utils.Analytics
import com.ellenia.direto.utils.AppSettings
import com.ellenia.direto.utils.ColorUtil
import com.ellenia.direto.utils.ScheduleOrderUtil
import com.ellenia.direto.utils.TextHelper
import com.ellenia.direto.utils.Utils
import com.ellenia.direto.utils.ValidationUtil
import com.ellenia.direto.widgets.CpfOrCnpjInput
import com.ellenia.direto.widgets.DeliveryCardView
import com.ellenia.direto.widgets.DeliveryScrollView
import com.ellenia.direto.widgets.DeliveryTextView
import com.ellenia.direto.widgets.UpsellWidget
import com.ellenia.toshiroSushi.R
import icepick.State
import java.util.ArrayList
import java.util.Calendar
import timber.log.Timber

/**
 * Serves as the review tab (onTabSelected) and as the target of order scheduling
 * (onScheduleDateSelected). createPresenter returns a ReviewOrderPresenter, and the casts of
 * presenter throughout this class rely on that.
 */
class ReviewOrderFragment : BasePresenterFragment(), NavigationTabInterface, OrderSchedulerFragmentInterface {

    var analytics: Analytics? = null
    /**
     * Content of the most recent voucher dialog. It is replaced each time showVoucherDialog runs,
     * and that dialog's button listeners reach their views through this field.
     */
    private var voucherDialogView: View? = null

    /**
     * Hex colour string from the last applyColorTheme call; it stays empty until that method runs.
     */
    @State
    var mColor = ""

    @State
    var mUserName = ""

    /**
     * Raw address text. setAddress shows a takeout label or a "not provided" text in its place,
     * but initViews writes this raw value back unchanged.
     */
    @State
    var mAddress = ""
    /**
     * Filled from the "business_hour" argument. While it is null or empty, onFinishButtonClick
     * logs an error and shows a generic message instead of going on.
     */
    @State
    var mBusinessHours: ArrayList<BusinessHour>? = null
    /**
     * 0 means loading, 1 means the order is below the minimum, and 2 means ready.
     * updateMinimumOrder sets it, and while cartLoading is true updateFinishButton draws state 0
     * whatever the stored value is.
     */
    @State
    var mFinishButtonState = 0

    @State
    var mDeliveryFee = ""

    @State
    var mLoyaltyAppliedDescription = ""
    /**
     * When true, changing the address and the need-address modal both offer takeout, and
     * updateMinimumOrder lets a takeout order through below the minimum.
     */
    @State
    var mHasTakeOut = false
    /**
     * Set by setInvoice. Its registeredDocument pre-fills the invoice document dialog.
     */
    @State
    var mInvoice: Invoice? = null

    /**
     * onPause unregisters it from LocalBroadcastManager whenever it is non-null.
     */
    var cartReceiver: BroadcastReceiver? = null

    /**
     * setUserName sets it to true. It controls whether the user name card is visible and whether
     * checkLoginThenProceed can skip the login screen.
     */
    @State
    var mIsLogged = false
    /**
     * initViews restores it through setLoyaltyDescription when it is non-empty, which also brings
     * back the loyalty row.
     */
    @State
    var mLoyaltyDescription: String? = null
    /**
     * updateTimeEstimate reads it together with mMinWait and mTakeoutTime. A delivery range needs
     * both mMinWait and this value.
     */
    @State
    var mMaxWait: Int? = null

    @State
    var mMemberGetMemberDescription: String? = null
    @State
    var mMemberGetMemberPrize: String? = null
    @State
    var mMinWait: Int? = null
    /**
     * 0 means no choice has been made yet. It goes back to 0 after a payment screen starts and
     * when login is cancelled, so the next tap on the finish button asks again.
     */
    @State
    var mPaymentPreference = 0
    @State
    var mScheduledDescription: String? = null

    /**
     * Set once the scroll position reaches 90% of the content height; this class only ever sets it
     * to true.
     */
    @State
    var mScrolledToBottom = false

    /**
     * Together with mPaymentPreference 0, this makes the finish button ask online or on delivery
     * before checkout.
     */
    @State
    var mShowOnlinePaymentOption = false
    /**
     * Sent to the presenter for every discount and voucher call, and also used as the cart id when
     * a schedule date is saved.
     */
    @State
    var mStoreId: Long = 0
    @State
    var mTakeoutTime: Int? = null
    @State
    var mVoucherPrize: String? = null

    /**
     * Currency text for mTotalPrice, shown both in the summary and on the finish button.
     */
    @State
    var mTotal = ""

    @State
    var mTotalPrice: Double? = 0.0
    @State
    var mSubtotalPrice: Double? = 0.0
    /**
     * Shown on the finish button label in state 1 and in the minimum-order dialog.
     */
    @State
    var mMinimumOrder: Double? = 0.0
    /**
     * Set by setAddress. It chooses between the single takeout estimate and the delivery range,
     * and it lets takeout orders pass the minimum.
     */
    @State
    var mIsTakeout: Boolean = false

    // Loading Cart
    private var cartLoading = true

    /**
     * The dialog opened by showVoucherDialog. setVoucherError hides its progress bar, and the
     * keyboard "done" listener is attached through it.
     */
    var voucherDialog: AlertDialog? = null
    /**
     * When this is "progressive", removing or replacing an applied loyalty discount asks for
     * confirmation first, and setLoyaltyDescription shows extra advice.
     */
    var loyaltyType: String? = null

    /**
     * Closed by dismissActiveDialog, openPaymentMethods and onPause; only dismissActiveDialog also
     * clears the reference.
     */
    var activeDialog: AlertDialog? = null
    /**
     * Wrapper of the voucher code field, where validation errors from this class and from
     * setVoucherError are shown.
     */
    private var voucherInputLayout: TextInputLayout? = null

    /**
     * For this field and the two below it, the value "shipping" hides the matching discount amount
     * row when that discount is applied.
     */
    var loyaltyDiscountType: String? = null
    var voucherDiscountType: String? = null
    var mgmDiscountType: String? = null

    /**
     * Reads the optional arguments. The presenter is already used here, before any view exists, to
     * load a drop-off, apply a voucher code and save a default address.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        analytics = Analytics.create(activity!!)

        // Business hours passed in the arguments
        if (arguments != null && arguments!!.containsKey("business_hour")) {
            mBusinessHours = arguments!!.getParcelableArrayList("business_hour")
        }

        // Load the drop-off given in the arguments
        if (arguments != null && arguments!!.containsKey("dropoff_id")) {
            // containsKey was checked, so getLong returns the stored id; the safe call is what
            // makes the value a nullable Long.
            val presenter = presenter as ReviewOrderPresenter
            presenter.loadDropoff(arguments?.getLong("dropoff_id"))
        }

        if (arguments != null && arguments!!.containsKey("voucher_code")) {
            val presenter = presenter as ReviewOrderPresenter
            // The voucher is applied only when the stored string is non-null.
            arguments?.getString("voucher_code")?.let { it ->
                presenter.applyVoucher(it)
            }
        }

        val bundle = arguments
        // A default address, when one is given, is saved through the presenter the same way as an
        // address picked on the address screen.
        val dropOff = bundle?.getParcelable<Address>("param_default_address")

        dropOff?.let {
            val presenter = presenter as ReviewOrderPresenter
            presenter.saveAddress(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstance: Bundle?): View? =
            inflater.inflate(R.layout.fragment_review_order, parent, false)

    override fun createPresenter() = ReviewOrderPresenter()

    /**
     * Refreshes promotions when the presenter's store id is known and always recalculates the
     * total. The safe cast makes this do nothing if the presenter is of another type.
     */
    override fun onTabSelected() {
        (presenter as? ReviewOrderPresenter)?.let { presenter ->
            presenter.store?.id?.let { presenter.setupPromotions(it) }
            presenter.calculateTotal()
        }
    }

    /**
     * Each time the fragment becomes visible it installs its own toolbar as the support action
     * bar, so the host's action bar follows whichever tab is on screen.
     */
    override fun setMenuVisibility(visible: Boolean) {
        super.setMenuVisibility(visible)

        if (visible) {
            setupToolBar()
        }
    }

    /**
     * Installs this layout's toolbar with the up arrow shown and the title hidden.
     */
    private fun setupToolBar() {
        whenInitialized {
            (activity as? AppCompatActivity)?.let { appCompatActivity ->
                appCompatActivity.setSupportActionBar(view?.findViewById<Toolbar>(R.id.toolbar))
                appCompatActivity.supportActionBar?.let {
                    it.setDisplayHomeAsUpEnabled(true)
                    it.setDisplayShowTitleEnabled(false)
                }
            }
        }
    }

    override fun initViews() {
        updateUserNameVisibility()

        // `?.isNotEmpty() ?: false` treats a null value the same as an empty one.
        if (mVoucherPrize?.isNotEmpty() ?: false) {
            // Only the container's visibility is restored here; the amount text is written by
            // setVoucherDiscount.
            val voucherContainer = view!!.findViewById<RelativeLayout>(R.id.voucher_discount_container)
            voucherContainer.visibility = View.VISIBLE
        }

        if (mLoyaltyDescription?.isNotEmpty() ?: false) {
            setLoyaltyDescription(mLoyaltyDescription)
        }

        if (mMemberGetMemberDescription?.isNotEmpty() ?: false) {
            showMemberGetMemberDescription(mMemberGetMemberDescription)
        }

        if (mScheduledDescription?.isNotEmpty() ?: false) {
            setScheduledDescription(mScheduledDescription)
        }



        var userNameTextView = view!!.findViewById<DeliveryTextView>(R.id.user_name)
        userNameTextView.text = mUserName

        var addressTextView = view!!.findViewById<DeliveryTextView>(R.id.address)
        addressTextView.text = mAddress

        var deliveryFeeTextView = view!!.findViewById<DeliveryTextView>(R.id.delivery_fee)
        deliveryFeeTextView.text = mDeliveryFee

        // Runs after the address fields are set, because the estimate depends on mIsTakeout.
        updateTimeEstimate()

        // Marks when the user has scrolled near the bottom of the content
        view!!
            .findViewById<DeliveryScrollView>(R.id.scrollView)
            .setScrollListener(object : DeliveryScrollListener {
                // Example: a scroll view 800 px tall scrolled by y = 1000 gives 1800. Content 2000
                // px tall gives a threshold of 2000 × 0.9 = 1800, so the flag is set.
                override fun onScroll(y: Int) {
                    val top = this@ReviewOrderFragment.view!!
                        .findViewById<DeliveryScrollView>(R.id.scrollView).measuredHeight + y
                    if (top.toDouble() >= this@ReviewOrderFragment.view!!
                            .findViewById<LinearLayout>(R.id.scroll_container).measuredHeight * 0.9) {
                        this@ReviewOrderFragment.mScrolledToBottom = true
                    }
                }
            })


        // The click listeners are set again each time initViews runs. The voucher, notes and
        // invoice fields open dialogs instead of taking text directly.
        view!!.findViewById<TextInputEditText>(R.id.voucher_button).setOnClickListener(View.OnClickListener { this@ReviewOrderFragment.showVoucherDialog() })
        view!!.findViewById<LinearLayout>(R.id.voucher_radio_button).setOnClickListener(View.OnClickListener { this@ReviewOrderFragment.onVoucherRadioClick() })
        view!!.findViewById<Button>(R.id.change_order_info_button).setOnClickListener(View.OnClickListener { this@ReviewOrderFragment.onEditCartClick() })
        view!!.findViewById<LinearLayout>(R.id.loyalty_button).setOnClickListener(View.OnClickListener { this@ReviewOrderFragment.onLoyaltyClick() })
        view!!.findViewById<LinearLayout>(R.id.member_get_member_button).setOnClickListener(View.OnClickListener { this@ReviewOrderFragment.onMemberGetMemberClick() })
        view!!.findViewById<LinearLayout>(R.id.hidden_schedule_order_container).setOnClickListener(View.OnClickListener { this@ReviewOrderFragment.onScheduleClick() })
        view!!.findViewById<TextInputEditText>(R.id.order_notes).setOnClickListener(View.OnClickListener { this@ReviewOrderFragment.onOrderNotesClick() })
        view!!.findViewById<TextInputEditText>(R.id.invoice_document).setOnClickListener(View.OnClickListener { this@ReviewOrderFragment.onInvoiceDocumentClick() })
        view!!.findViewById<Button>(R.id.change_user_name_button).setOnClickListener(View.OnClickListener { this@ReviewOrderFragment.onChangeNameClick() })
        view!!.findViewById<Button>(R.id.change_address_button).setOnClickListener(View.OnClickListener { this@ReviewOrderFragment.onChangeAddressClick() })
        view!!.findViewById<Button>(R.id.change_schedule_button).setOnClickListener(View.OnClickListener { this@ReviewOrderFragment.onChangeScheduleClick() })
        view!!.findViewById<ConstraintLayout>(R.id.finishButton).setOnClickListener(View.OnClickListener { this@ReviewOrderFragment.onFinishButtonClick() })
        // Draws the button from the restored state. While the cart is still loading it reads
        // "loading" and cannot be tapped.
        updateFinishButton()
    }

    fun updateUserNameVisibility() {
        // The name card appears only once setUserName has marked the user as logged in.
        view!!.findViewById<DeliveryCardView>(R.id.user_name_container).visibility = if (mIsLogged) View.VISIBLE else View.GONE
    }

    /**
     * For a takeout order one number is shown, taken from takeoutTime, else maxWait, else 0. For
     * delivery a range is shown only when both bounds exist; otherwise the text is cleared.
     * Example: takeout with takeoutTime null and maxWait 40 gives the single estimate 40, and
     * delivery with 30 and 50 gives a 30–50 range.
     */
    fun updateTimeEstimate() {
        var timeEstimate = ""
        val minWait = mMinWait
        val maxWait = mMaxWait
        val takeoutTime = mTakeoutTime
        if (mIsTakeout && (takeoutTime != null || maxWait != null)) {
            timeEstimate = getString(R.string.time_estimate_single, Utils.coalesce(takeoutTime, maxWait, 0))
        } else {
            if (minWait != null && maxWait != null) {
                timeEstimate = getString(R.string.time_estimate, minWait, maxWait)
            }
        }

        view!!.findViewById<DeliveryTextView>(R.id.time_estimate).text = timeEstimate
    }

    private fun updateFinishButton() {
        // cartLoading wins over the stored state, so the minimum-order or next label never shows
        // while the cart is loading.
        val buttonState = if (cartLoading) 0 else mFinishButtonState
        when (buttonState) {
            0 -> {
                view!!.findViewById<ConstraintLayout>(R.id.finishButton).isClickable = false
                view!!.findViewById<TextView>(R.id.finishButtonLabel).text = getString(R.string.loading)
            }

            // State 1 stays clickable so that a tap can open the dialog explaining the minimum
            // order.
            1 -> {
                view!!.findViewById<ConstraintLayout>(R.id.finishButton).isClickable = true
                view!!.findViewById<TextView>(R.id.finishButtonLabel).text =
                        getString(R.string.minimum_order_of, TextHelper.formatCurrency(activity, mMinimumOrder))
            }

            2 -> {
                view!!.findViewById<ConstraintLayout>(R.id.finishButton).isClickable = true
                view!!.findViewById<TextView>(R.id.finishButtonLabel).text = getString(R.string.next)
            }
        }
    }

    /**
     * Every change to cartLoading goes through this method or hideCartLoading, and both redraw the
     * finish button.
     */
    override fun showCartLoading() {
        cartLoading = true
        view!!.findViewById<View>(R.id.cart_loading).visibility = View.VISIBLE
        updateFinishButton()
    }

    override fun hideCartLoading() {
        cartLoading = false
        view!!.findViewById<View>(R.id.cart_loading).visibility = View.GONE
        updateFinishButton()
    }

    override fun showMessage(message: String) {
        // An empty message shows nothing, and that also applies to the repeat after a swipe.
        if (message.isEmpty()) return

        Snackbar.make(view!!.findViewById<CoordinatorLayout>(R.id.coordinatorLayout), message, Snackbar.LENGTH_LONG)
            .addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    super.onDismissed(transientBottomBar, event)
                    // A message swiped away is shown again, so it repeats until dismissed
                    // another way.
                    if (event == BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_SWIPE) this@ReviewOrderFragment.showMessage(message)
                }
            })
            .show()
    }

    /**
     * Works like showMessage with an undo action added. Tapping undo closes the snackbar as an
     * action rather than a swipe, so it is not shown again.
     */
    fun showMessageWithUndo(message: String, undoListener: View.OnClickListener) {
        if (message.isEmpty()) return

        Snackbar.make(view!!.findViewById<CoordinatorLayout>(R.id.coordinatorLayout), message, Snackbar.LENGTH_LONG)
            .setAction(R.string.undo, undoListener)
            .addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    super.onDismissed(transientBottomBar, event)
                    if (event == BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_SWIPE) {
                        this@ReviewOrderFragment.showMessageWithUndo(message, undoListener)
                    }
                }
            })
            .show()
    }

    /**
     * The stored subtotal is also what the voucher validation sends as text.
     */
    fun setSubtotalPrice(subtotal: Double?) {
        mSubtotalPrice = subtotal
        view!!.findViewById<DeliveryTextView>(R.id.subtotal).text = subtotal.toCurrency()
    }

    /**
     * Keeps the raw total in mTotalPrice and its currency text in mTotal, and writes that text to
     * both the summary and the finish button.
     */
    fun setTotalPrice(total: Double?) {
        mTotalPrice = total
        mTotal = total.toCurrency()
        view!!.findViewById<DeliveryTextView>(R.id.total).text = mTotal
        view!!.findViewById<TextView>(R.id.finishButtonTotal).text = mTotal
    }

    /**
     * The helper is given this fragment, which implements OrderSchedulerFragmentInterface, so a
     * chosen date can come back through onScheduleDateSelected.
     */
    fun openScheduleOrder() {
        ScheduleOrderUtil(this).showScheduleOrder()
    }

    fun onScheduleClick() {
        firebaseAnalytics().trackEvent("cart", "set_schedule") // Analytics
        this.openScheduleOrder()
    }

    /**
     * Does nothing when the fragment is detached. The reference is cleared only if the dialog was
     * still showing.
     */
    fun dismissActiveDialog() {
        if (isAdded) {
            this.activeDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                    this.activeDialog = null
                }
            }
        }
    }

    /**
     * The edit sheet is created by class name and shown on this fragment's fragmentManager.
     */
    private fun onEditCartClick() {
        firebaseAnalytics().trackEvent("cart", "edit") // Analytics
        val editCart = Fragment.instantiate(getAppCompatActivity(), EditCartFragment::class.java.name) as EditCartFragment
        // The sheet reports an edited item back to this fragment, which refreshes the total.
        editCart.setTargetFragment(this, EditCartFragment.requestCode)
        editCart.show(fragmentManager, editCart.tag)
    }

    /**
     * A delete tap in EditCartFragment: the item leaves the cart, and the snackbar's undo puts it
     * back.
     */
    fun onItemDeleted(itemWithProperties: ItemWithProperties) {
        // The undo listener holds on to the same ItemWithProperties, so addItem gets back exactly
        // the removed entry. A missing item name gives an empty name in the message.
        val presenter = presenter as ReviewOrderPresenter
        presenter.removeItem(itemWithProperties)
        showMessageWithUndo(getString(R.string.cart_item_removed, itemWithProperties.item?.name ?: ""),
                View.OnClickListener { presenter.addItem(itemWithProperties) })
    }

    /**
     * Opens a dialog pre-filled with the notes already shown. Saving sends the text to the
     * presenter, copies it back to the screen field, then hides the keyboard and closes the
     * dialog.
     */
    private fun onOrderNotesClick() {
        val dialogView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_change_order_notes, null, false)

        val orderNotes = dialogView.findViewById<EditText>(R.id.order_notes_input).apply {
            setText(this@ReviewOrderFragment.view!!.findViewById<TextInputEditText>(R.id.order_notes).text ?: "")
        }

        val alertDialog =
            AlertDialog.Builder(getAppCompatActivity(), R.style.DeliveryAlertDialog)
                .setTitle(resources.getString(R.string.notes_about_your_order))
                .setView(dialogView)
                .setPositiveButton(resources.getString(R.string.change), null)
                .setNegativeButton(resources.getString(R.string.cancel)) { dialog, _ -> hideKeyboardAndDismiss(orderNotes, dialog) }
                .create()

        // The positive button had a null listener at build time and gets its real one here;
        // getButton returns a button only after show().
        alertDialog.show()
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setOnClickListener {
                (presenter as ReviewOrderPresenter).saveNotes(orderNotes.text.toString())
                view!!.findViewById<TextInputEditText>(R.id.order_notes).setText(orderNotes.text)
                hideKeyboardAndDismiss(orderNotes, alertDialog)
            }
        // When the input gets focus, the dialog window asks for the soft keyboard to be visible.
        orderNotes.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) alertDialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    /**
     * An empty document is accepted and saved. A non-empty one must pass
     * ValidationUtil.isValidDocument, or the error is shown and the dialog stays open because its
     * listener returns before dismissing.
     */
    private fun onInvoiceDocumentClick() {
        val dialogView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_change_invoice_document, null, false)

        val document: CpfOrCnpjInput = dialogView.findViewById(R.id.document)
        val documentInputLayout: TextInputLayout = dialogView.findViewById(R.id.name_wrapper)
        // The stored document, or an empty string, is loaded before applyMask is called.
        document.setText(mInvoice?.registeredDocument ?: "")
        document.applyMask()

        val alertDialog =
            AlertDialog.Builder(getAppCompatActivity(), R.style.DeliveryAlertDialog)
                .setTitle(resources.getString(R.string.invoice_document))
                .setView(dialogView)
                .setPositiveButton(resources.getString(R.string.change), null)
                .setNegativeButton(resources.getString(R.string.cancel)) { dialog, _ -> hideKeyboardAndDismiss(document, dialog) }
                .create()

        alertDialog.show()
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setOnClickListener {
                // The previous error is cleared first, so a corrected entry does not keep the old
                // message.
                documentInputLayout.error = null
                if (document.text.toString().isNotEmpty() && !ValidationUtil.isValidDocument(document.text.toString())) {
                    documentInputLayout.error = getString(R.string.document_error)
                    return@setOnClickListener
                }
                (presenter as ReviewOrderPresenter).saveInvoiceDocument(document.text.toString())
                view!!.findViewById<TextInputEditText>(R.id.invoice_document).setText(document.text)
                hideKeyboardAndDismiss(document, alertDialog)
            }
        document.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) alertDialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }


    /**
     * Whatever text is entered, empty included, goes to setUserName, which also sets mIsLogged and
     * shows the name card.
     */
    private fun onChangeNameClick() {
        firebaseAnalytics().trackEvent("cart", "view_name") // Analytics
        val dialogView = LayoutInflater.from(this.context).inflate(R.layout.dialog_change_name, null, false)
        val name: EditText = dialogView.findViewById(R.id.name)
        val nameInputLayout: TextInputLayout = dialogView.findViewById(R.id.name_wrapper)
        name.setText(mUserName)
        val alertBuilder = AlertDialog.Builder(this.getAppCompatActivity(), R.style.DeliveryAlertDialog)
                .setTitle(this.resources.getString(R.string.change_name))
                .setView(dialogView)
                .setPositiveButton(this.resources.getString(R.string.change), null)
                .setNegativeButton(this.resources.getString(R.string.cancel)) { dialog, _ -> hideKeyboardAndDismiss(name, dialog) }
        val alertDialog = alertBuilder.create()
        alertDialog.show()
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            nameInputLayout.error = null
            setUserName(name.text.toString())
            hideKeyboardAndDismiss(name, alertDialog)
        }
        name.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) alertDialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
    }

    /**
     * When the store offers takeout, the user first chooses between conventional delivery, which
     * opens the address screen, and takeout, which saves a takeout address. Otherwise the address
     * screen opens at once.
     */
    private fun onChangeAddressClick() {
        firebaseAnalytics().trackEvent("cart", "view_address") // Analytics
        firebaseAnalytics().trackEvent("address", "view")
        if (this.mHasTakeOut) {
            AlertDialog.Builder(getAppCompatActivity(), R.style.DeliveryAlertDialog)
                    .setTitle(R.string.delivery_method)
                    .setMessage(R.string.delivery_method_description)
                    .setPositiveButton(R.string.delivery_method_conventional) { _, _ -> openAddressScreen() }
                    .setNegativeButton(R.string.delivery_method_takeout) { _, _ -> openAddressScreenTakeout() }
                    .setCancelable(true)
                    .show()
        } else {
            openAddressScreen()
        }
    }

    private fun onChangeScheduleClick() {
        firebaseAnalytics().trackEvent("cart", "set_schedule") // Analytics
        val presenter = presenter as ReviewOrderPresenter
        // What happens next is left to the presenter.
        presenter.onChangeSchedule()
    }

    /**
     * when(true) runs the first branch whose condition is true, so the order below matters: the
     * minimum order is checked first, then business hours, then the payment choice, and only then
     * does the order move on to the presenter.
     */
    private fun onFinishButtonClick() {
        when (true) {
            (mFinishButtonState == 1) -> {
                AlertDialog.Builder(getAppCompatActivity(), R.style.DeliveryAlertDialog)
                        .setMessage(getString(R.string.minimum_order_description, mMinimumOrder.toCurrency()))
                        .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
                        .setCancelable(true)
                        .show()
            }

            (mBusinessHours == null || mBusinessHours!!.isEmpty()) -> {
                // The Throwable exists only so that Timber logs a stack trace showing where this
                // happened.
                val ex = Throwable()
                Timber.e(ex, "null or empty business hours")

                val message = getString(R.string.generic_error)
                showMessage(message)
            }

            (mShowOnlinePaymentOption && mPaymentPreference == 0) -> {
                // 1 pays online, 2 on delivery; the choice is kept through login.
                AlertDialog.Builder(getAppCompatActivity(), R.style.DeliveryAlertDialog)
                        .setItems(arrayOf(getString(R.string.pay_online), getString(R.string.pay_on_delivery))) { _, which ->
                            mPaymentPreference = which + 1
                            onFinishButtonClick()
                        }
                        .show()
            }

            else -> {
                val presenter = presenter as ReviewOrderPresenter
                presenter.onAboutToGoToPayment(mPaymentPreference)
            }
        }
    }

    /**
     * A logged-in user goes straight to proceedToCheckout. Otherwise the presenter is marked as
     * not a guest and login starts with request code 8, whose result is handled in
     * onActivityResult.
     */
    fun checkLoginThenProceed() {
        when(mIsLogged) {
            true -> proceedToCheckout()
            else -> {
                val presenter = this.presenter as ReviewOrderPresenter
                presenter.isGuestUser = false

                startActivityForResult(
                        IntentsFactory.loginIntent(getAppCompatActivity()),
                        8
                )
            }
        }
    }

    /**
     * Code 8 is login, code 9 is the address screen and code 7 is payment, matching the
     * startActivityForResult calls in this class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            8 -> {
                when(resultCode) {
                    // Any result other than OK, cancel included, clears the payment choice so the
                    // next finish tap asks again.
                    Activity.RESULT_OK -> proceedToCheckout()
                    else -> this.mPaymentPreference = 0
                }
            }

            9 -> {
                // An address comes back only with data; without data nothing is saved.
                data?.let {
                    val address = it.getParcelableExtra<Address>(AddressParentFragment.EXTRA_ADDRESS)
                    val presenter = presenter as ReviewOrderPresenter
                    presenter.saveAddress(address)
                }
            }

            7 -> {
                // Whenever data comes back, a dialog that cannot be cancelled shows the "error"
                // extra. Whether or not data came back, the presenter then observes the address
                // again.
                data?.let {
                    // as? Spanned gives null when the extra is missing or is not a Spanned, which
                    // leaves the dialog without a message.
                    val error = it.extras?.getCharSequence("error") as? Spanned

                    AlertDialog.Builder(getAppCompatActivity(), R.style.DeliveryAlertDialog)
                            .setTitle(getString(R.string.order_not_finished))
                            .setMessage(error)
                            .setCancelable(false)
                            .setPositiveButton(resources.getString(R.string.ok)) { dialog, _ -> dialog.dismiss() }
                            .show()
                }
                val presenter = presenter as ReviewOrderPresenter
                presenter.observeAddress()
            }
        }
    }

    /**
     * Checkout goes on through the presenter's loyalty search for this store.
     */
    private fun proceedToCheckout() {
        val presenter = presenter as ReviewOrderPresenter
        presenter.searchLoyalty(mStoreId)
    }

    /**
     * Closes any active dialog, records the checkout screen, and then starts the online payment
     * screen for preference 1 or the standard payment methods for any other value, both with
     * request code 7. The preference goes back to 0 right after the activity starts.
     */
    fun openPaymentMethods() {
        activeDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }

        firebaseAnalytics().setCurrentScreen(activity, "checkout") // Analytics
        firebaseAnalytics().trackEvent("checkout", "view")

        if (mPaymentPreference == 1) {
            startActivityForResult(IntentsFactory.onlinePaymentIntent(getAppCompatActivity()), 7)
        } else {
            startActivityForResult(
                    IntentsFactory.paymentMethodsIntent(activity),
                    7
            )
        }

        mPaymentPreference = 0
    }

    /**
     * Starts the address screen with request code 9; the chosen address comes back in
     * onActivityResult.
     */
    private fun openAddressScreen() {
        startActivityForResult(
                IntentsFactory.addressIntent(getAppCompatActivity(), false),
                9
        )
    }

    /**
     * Stops the voucher spinner and shows the error on the field. With no voucher dialog open, the
     * safe calls make this do nothing.
     */
    fun setVoucherError(error: String) {
        voucherDialog?.findViewById<ProgressBar>(R.id.loading)?.visibility = View.GONE
        voucherInputLayout?.error = error
    }

    /**
     * Builds a new dialog on each call. An empty code is rejected here, without calling the
     * presenter. Otherwise the presenter gets the store id, the code and the subtotal as text, and
     * the keyboard is hidden while the dialog stays open.
     */
    private fun showVoucherDialog() {
        voucherDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_voucher, null, false)
        voucherInputLayout = voucherDialogView?.findViewById<TextInputLayout>(R.id.text_wrapper)

        voucherDialogView?.findViewById<EditText>(R.id.text_input)?.let { input ->
            voucherDialog = AlertDialog.Builder(getAppCompatActivity(), R.style.DeliveryAlertDialog)
                    .setTitle(resources.getString(R.string.discount_voucher))
                    .setView(voucherDialogView)
                    .show()

            voucherDialogView?.findViewById<ProgressBar>(R.id.loading)?.visibility = View.GONE
            voucherDialogView?.findViewById<Button>(R.id.btn_proceed)?.text = context?.resources?.getString(R.string.use_voucher_code)
            voucherDialogView?.findViewById<Button>(R.id.btn_cancel)?.text = context?.resources?.getString(R.string.cancel)
            voucherDialogView?.findViewById<TextInputLayout>(R.id.text_wrapper)?.hint = context?.resources?.getString(R.string.voucher_code)

            voucherDialogView?.findViewById<Button>(R.id.btn_proceed)?.setOnClickListener {
                // The old error is cleared and the spinner shown before checking the input, so an
                // empty code briefly turns the spinner on and then off again.
                voucherInputLayout?.isErrorEnabled = false
                voucherInputLayout?.error = null
                voucherDialogView?.findViewById<ProgressBar>(R.id.loading)?.visibility = View.VISIBLE
                firebaseAnalytics().trackEvent("cart", "add_voucher")
                if (input.text.toString().isEmpty()) {
                    voucherDialogView?.findViewById<ProgressBar>(R.id.loading)?.visibility = View.GONE
                    voucherInputLayout?.error = getString(R.string.invalid_voucher_code)
                    return@setOnClickListener
                }

                val presenter = presenter as ReviewOrderPresenterInterface
                // Example: mSubtotalPrice 42.5 is sent as "42.5", and a null subtotal is sent as
                // "".
                presenter.onValidateVoucherCode(mStoreId, input.text.toString(), "${mSubtotalPrice ?: ""}")

                val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                imm?.hideSoftInputFromWindow(input.windowToken, 0)
            }

            voucherDialogView?.findViewById<Button>(R.id.btn_cancel)?.setOnClickListener {
                hideKeyboardAndDismiss(input, voucherDialog)
            }

            // The keyboard's done action repeats the button's checks but does not turn on the
            // spinner. Returning true marks the action as handled; any other action returns false
            // so the system deals with it.
            voucherDialog?.findViewById<TextInputEditText>(R.id.text_input)?.setOnEditorActionListener{ _, actionId, _ ->
                when(actionId) {
                    EditorInfo.IME_ACTION_DONE -> {
                        firebaseAnalytics().trackEvent("cart", "add_voucher")
                        if (input.text.toString().isEmpty()) {
                            voucherDialogView?.findViewById<ProgressBar>(R.id.loading)?.visibility = View.GONE
                            voucherInputLayout?.error = getString(R.string.invalid_voucher_code)
                        } else {
                            val presenter = presenter as ReviewOrderPresenterInterface
                            presenter.onValidateVoucherCode(mStoreId, input.text.toString(), "${mSubtotalPrice ?: ""}")

                            val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                            imm?.hideSoftInputFromWindow(input.windowToken, 0)
                        }
                        return@setOnEditorActionListener true
                    }
                    else -> return@setOnEditorActionListener false
                }
            }

            input.setOnFocusChangeListener{ _, hasFocus ->
                if (hasFocus) voucherDialog?.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            }
        }
    }

    /**
     * The keyboard is hidden using the input's window token before the dialog closes. A null
     * dialog only hides the keyboard.
     */
    private fun hideKeyboardAndDismiss(input: EditText, dialog: DialogInterface?) {
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(input.windowToken, 0)
        dialog?.dismiss()
    }

    /**
     * Requests removal of every checked discount without anything to run afterwards.
     */
    private fun uncheckRadioButtons() {
        applySelectedDiscounts { }
    }

    /**
     * Tapping a checked loyalty option removes it; when the program is progressive and the
     * presenter is not loading, the user must confirm first. Tapping it unchecked asks for the
     * other discounts to be removed and then for loyalty to be applied right away, without waiting
     * for those removals to finish.
     */
    fun onLoyaltyClick() {
        firebaseAnalytics().trackEvent("cart", "add_loyalty") // Analytics
        (presenter as ReviewOrderPresenter).showFeeDetails = true
        val loyaltyRadio = view!!.findViewById<RadioButton>(R.id.loyalty_radio)
        if (loyaltyRadio.isChecked) {
            if (loyaltyType == "progressive" && !(presenter as ReviewOrderPresenter).isLoading) {
                context?.let {
                    val alertBuilder = AlertDialog.Builder(it, R.style.DeliveryAlertDialog)
                                .setTitle("")
                                .setMessage(R.string.progressive_fidelity_warning)
                                .setPositiveButton(com.ellenia.toshiroSushi.R.string.yes) { _, _ ->
                                    (presenter as ReviewOrderPresenterInterface).removeAppliedLoyaltyProgram(mStoreId)
                                }
                                .setNeutralButton(com.ellenia.toshiroSushi.R.string.no) { dialog, _ -> dialog.dismiss() }
                    alertBuilder.show()
                }
            } else {
                val presenter = presenter as ReviewOrderPresenterInterface
                presenter.removeAppliedLoyaltyProgram(mStoreId)
            }
        } else {
            uncheckRadioButtons()
            val presenter = presenter as ReviewOrderPresenterInterface
            presenter.onApplyLoyaltyProgram(mStoreId)
        }
    }

    /**
     * Tapping an unchecked voucher option clears the other discounts and opens the voucher dialog.
     * A checked progressive loyalty discount asks for confirmation first unless the presenter is
     * loading. Tapping a checked voucher option removes it.
     */
    fun onVoucherRadioClick() {
        firebaseAnalytics().trackEvent("cart", "add_mgm") // Analytics
        (presenter as ReviewOrderPresenter).showFeeDetails = true
        if (!view!!.findViewById<RadioButton>(R.id.voucher_radio).isChecked) {
            if (loyaltyType != "progressive" || !view!!.findViewById<RadioButton>(R.id.loyalty_radio).isChecked || (presenter as ReviewOrderPresenter).isLoading) {
                uncheckRadioButtons()
                this.showVoucherDialog()
            } else {
                context?.let {
                    val alertBuilder = AlertDialog.Builder(it, R.style.DeliveryAlertDialog)
                            .setTitle("")
                            .setMessage(R.string.progressive_fidelity_warning)
                            .setPositiveButton(com.ellenia.toshiroSushi.R.string.yes) { _, _ ->
                                uncheckRadioButtons()
                                showVoucherDialog()
                            }
                            .setNeutralButton(com.ellenia.toshiroSushi.R.string.no) { dialog, _ -> dialog.dismiss() }
                    alertBuilder.show()
                }
            }
        } else {
            val presenter = presenter as ReviewOrderPresenterInterface
            presenter.removeAppliedVoucher(mStoreId)
        }
    }

    /**
     * Mirrors onVoucherRadioClick for member-get-member. A checked option is removed; an unchecked
     * one is applied after the other discounts are cleared, with the same confirmation when
     * progressive loyalty is checked.
     */
    fun onMemberGetMemberClick() {
        firebaseAnalytics().trackEvent("cart", "add_mgm") // Analytics
        (presenter as ReviewOrderPresenter).showFeeDetails = true
        if (view!!.findViewById<RadioButton>(R.id.mgm_radio).isChecked) {
            val presenter = presenter as ReviewOrderPresenterInterface
            presenter.removeAppliedMemberGetMember(mStoreId)
        } else {
            if (loyaltyType == "progressive" && view!!.findViewById<RadioButton>(R.id.loyalty_radio).isChecked && !(presenter as ReviewOrderPresenter).isLoading) {
                context?.let {
                    val alertBuilder = AlertDialog.Builder(it, R.style.DeliveryAlertDialog)
                            .setTitle("")
                            .setMessage(R.string.progressive_fidelity_warning)
                            .setPositiveButton(com.ellenia.toshiroSushi.R.string.yes) { _, _ ->
                                uncheckRadioButtons()
                                (presenter as ReviewOrderPresenterInterface).onApplyMemberGetMember(mStoreId)
                            }
                            .setNeutralButton(com.ellenia.toshiroSushi.R.string.no) { dialog, _ -> dialog.dismiss() }
                    alertBuilder.show()
                }
            } else {
                uncheckRadioButtons()
                val presenter = presenter as ReviewOrderPresenterInterface
                presenter.onApplyMemberGetMember(mStoreId)
            }
        }
    }

    /**
     * Asks for removal of each discount whose radio is checked and passes the same function to
     * every removal requested. The voucher counts only while its radio row is visible. When no
     * radio is checked, the function runs at once.
     */
    private fun applySelectedDiscounts(function: () -> Unit) {
        if (view!!.findViewById<LinearLayout>(R.id.voucher_radio_button).visibility == View.VISIBLE && view!!.findViewById<RadioButton>(R.id.voucher_radio).isChecked) {
            val presenter = presenter as ReviewOrderPresenterInterface
            presenter.removeAppliedVoucher(mStoreId, function)
        }
        if (view!!.findViewById<RadioButton>(R.id.loyalty_radio).isChecked) {
            val presenter = presenter as ReviewOrderPresenterInterface
            presenter.removeAppliedLoyaltyProgram(mStoreId, function)
        }
        if (view!!.findViewById<RadioButton>(R.id.mgm_radio).isChecked) {
            val presenter = presenter as ReviewOrderPresenterInterface
            presenter.removeAppliedMemberGetMember(mStoreId, function)
        }
        if (!(view!!.findViewById<RadioButton>(R.id.voucher_radio).isChecked) && !(view!!.findViewById<RadioButton>(R.id.loyalty_radio).isChecked) && !(view!!.findViewById<RadioButton>(R.id.mgm_radio).isChecked)) {
            function()
        }
    }

    /**
     * Checks the voucher radio, shows the success message and the discount amount, and shows the
     * restrictions text only when discountMessage has visible content; for null or blank it is
     * hidden.
     */
    fun showVoucherApplied(successMessage: String, policy: String, discountMessage: String?, showAnimation: Boolean) {
        view!!.findViewById<RadioButton>(R.id.voucher_radio).isChecked = true
        showMessage(successMessage)
        setVoucherDiscount(policy, showAnimation)
        if (discountMessage == null || discountMessage.isBlank()) {
            view!!.findViewById<DeliveryTextView>(R.id.voucher_restrictions).visibility = View.GONE
            return
        }
        view!!.findViewById<DeliveryTextView>(R.id.voucher_restrictions).visibility = View.VISIBLE
        view!!.findViewById<DeliveryTextView>(R.id.voucher_restrictions).text = discountMessage
    }

    /**
     * A "shipping" voucher hides the amount row. Without animation, jumpDrawablesToCurrentState
     * moves the radio straight to its final look. The last step recomputes whether the voucher
     * appears as a field or as a radio.
     */
    fun setVoucherDiscount(voucherPrize: String?, showAnimation: Boolean) {
        this.mVoucherPrize = voucherPrize
        view!!.findViewById<RelativeLayout>(R.id.voucher_discount_container).visibility = if (voucherDiscountType == "shipping") View.GONE else View.VISIBLE
        view!!.findViewById<DeliveryTextView>(R.id.voucher_discount).text = this.mVoucherPrize
        if (!showAnimation) {
            view!!.jumpDrawablesToCurrentState()
        }
        showVoucherDialogOptions()
    }

    /**
     * The applied description is saved for later, the loyalty row is forced visible and its radio
     * checked, and a "shipping" type hides the amount row.
     */
    fun showLoyaltyApplied(description: String, showAnimation: Boolean) {
        mLoyaltyAppliedDescription = description
        view!!.findViewById<RelativeLayout>(R.id.loyalty_applied_container).visibility = if (loyaltyDiscountType == "shipping") View.GONE else View.VISIBLE
        view!!.findViewById<LinearLayout>(R.id.loyalty_button).visibility = View.VISIBLE
        view!!.findViewById<RadioButton>(R.id.loyalty_radio).isChecked = true
        if (!showAnimation) {
            view!!.jumpDrawablesToCurrentState()
        }
        view!!.findViewById<DeliveryTextView>(R.id.loyalty_prize).text = mLoyaltyAppliedDescription
    }

    /**
     * Color.parseColor throws IllegalArgumentException for text it cannot parse. The text colour
     * of the four change buttons is chosen by ColorUtil.contrastingColor from the parsed colour
     * and white. The radio tints use AppSettings.default.primaryColor, not hexColor.
     */
    fun applyColorTheme(hexColor: String) {
        mColor = hexColor
        view!!.findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.parseColor(hexColor))
        val colorPrimary = ColorUtil.parseColor(mColor)
        view!!.findViewById<ConstraintLayout>(R.id.finishButton).tintBackground(colorPrimary)
        val colorPrimaryInverse = ColorUtil.contrastingColor(colorPrimary, ContextCompat.getColor(context!!, R.color.white))
        listOf(
                view!!.findViewById<Button>(R.id.change_user_name_button),
                view!!.findViewById<Button>(R.id.change_address_button),
                view!!.findViewById<Button>(R.id.change_schedule_button),
                view!!.findViewById<Button>(R.id.change_order_info_button)
        ).forEach { button -> button?.setTextColor(colorPrimaryInverse) }
        view!!.findViewById<RadioButton>(R.id.voucher_radio).setButtonTint(AppSettings.default.primaryColor)
        view!!.findViewById<RadioButton>(R.id.loyalty_radio).setButtonTint(AppSettings.default.primaryColor)
        view!!.findViewById<RadioButton>(R.id.mgm_radio).setButtonTint(AppSettings.default.primaryColor)
    }

    /**
     * Showing a name also marks the user as logged in, which makes checkLoginThenProceed skip the
     * login screen.
     */
    fun setUserName(name: String) {
        mUserName = name
        mIsLogged = true
        updateUserNameVisibility()
        view!!.findViewById<DeliveryTextView>(R.id.user_name).text = mUserName
    }

    /**
     * Example: a takeout order shows the takeout label whatever the address is, and an empty
     * delivery address shows the "not provided" text. The estimate is redrawn because takeout
     * changes its format.
     */
    fun setAddress(address: String, isTakeOut: Boolean) {
        mAddress = address
        mIsTakeout = isTakeOut
        view!!.findViewById<DeliveryTextView>(R.id.address).text = when(mIsTakeout) {
            true -> getString(R.string.delivery_method_takeout)
            else -> when(mAddress.isEmpty()) {
                true -> getString(R.string.address_not_provided)
                else -> mAddress
            }
        }

        updateTimeEstimate()
    }

    fun showFreeDelivery() {
        view!!.findViewById<DeliveryTextView>(R.id.delivery_fee).text = resources.getString(R.string.free)
    }

    /**
     * A progressive program also shows a fixed advice text, which this method never hides. Showing
     * the loyalty row switches the voucher into radio mode.
     */
    fun setLoyaltyDescription(description: String?) {
        mLoyaltyDescription = description
        view!!.findViewById<DeliveryTextView>(R.id.loyalty_description).text = description
        if (loyaltyType == "progressive") {
            view!!.findViewById<DeliveryTextView>(R.id.loyalty_progressive_description).text = resources.getString(R.string.progressive_fidelity_advise)
            view!!.findViewById<DeliveryTextView>(R.id.loyalty_progressive_description).visibility = View.VISIBLE
        }
        view!!.findViewById<LinearLayout>(R.id.loyalty_button).visibility = View.VISIBLE
        showVoucherDialogOptions()
    }

    /**
     * Hiding the loyalty row may move the voucher back to a plain field, when the
     * member-get-member row is hidden too.
     */
    fun hideLoyaltyButton() {
        view!!.findViewById<LinearLayout>(R.id.loyalty_button).visibility = View.GONE
        showVoucherDialogOptions()
    }

    /**
     * Like setVoucherDiscount, except that it leaves the voucher's field or radio mode as it is.
     */
    fun setMemberGetMemberPrize(memberGetMemberPrize: String?, showAnimation: Boolean) {
        mMemberGetMemberPrize = memberGetMemberPrize
        view!!.findViewById<RelativeLayout>(R.id.member_get_member_discount_container).visibility = if (mgmDiscountType == "shipping") View.GONE else View.VISIBLE
        view!!.findViewById<DeliveryTextView>(R.id.member_get_member_discount).text = memberGetMemberPrize
        if (!showAnimation) {
            view!!.jumpDrawablesToCurrentState()
        }
    }

    /**
     * Showing this row switches the voucher into radio mode, so the discounts become choices that
     * exclude each other.
     */
    fun showMemberGetMemberDescription(description: String?) {
        view!!.findViewById<LinearLayout>(R.id.member_get_member_button).visibility = View.VISIBLE
        view!!.findViewById<DeliveryTextView>(R.id.member_get_member_description).text = description
        showVoucherDialogOptions()
    }

    fun hideMemberGetMemberButton() {
        view!!.findViewById<LinearLayout>(R.id.member_get_member_button).visibility = View.GONE
        showVoucherDialogOptions()
    }

    /**
     * When the loyalty or member-get-member row is visible, the voucher is shown as a radio option
     * and its field is hidden. Otherwise only the plain voucher field is shown.
     */
    fun showVoucherDialogOptions() {
        if (view!!.findViewById<LinearLayout>(R.id.loyalty_button).visibility == View.VISIBLE || view!!.findViewById<LinearLayout>(R.id.member_get_member_button).visibility == View.VISIBLE) {
            view!!.findViewById<LinearLayout>(R.id.voucher_radio_button).visibility = View.VISIBLE
            view!!.findViewById<TextInputLayout>(R.id.voucher_button_container).visibility = View.GONE
            return
        }
        view!!.findViewById<LinearLayout>(R.id.voucher_radio_button).visibility = View.GONE
        view!!.findViewById<TextInputLayout>(R.id.voucher_button_container).visibility = View.VISIBLE
    }

    /**
     * Unregisters the cart receiver and closes a showing active dialog before calling the
     * superclass; the dialog reference itself is kept.
     */
    override fun onPause() {
        if (cartReceiver != null) {
            LocalBroadcastManager.getInstance(getAppCompatActivity()).unregisterReceiver(cartReceiver!!)
        }

        activeDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }

        super.onPause()
    }

    fun updateMinimumOrder(minimumOrder: Double, subtotal: Double, ignoreMinimumOrder: Boolean) {
        mMinimumOrder = minimumOrder
        // Example: minimum 30 with subtotal 25 gives 1, and subtotal 35 gives 2. A subtotal of 0
        // gives 1 even when the minimum is 0, because of the 0.01 floor. A takeout order at a
        // takeout store with subtotal 10 gives 2, and ignoreMinimumOrder always gives 2.
        mFinishButtonState = if ((subtotal >= 0.01 && subtotal >= minimumOrder) || ignoreMinimumOrder || (mHasTakeOut && subtotal >= 0.01 && mIsTakeout)) 2 else 1
        updateFinishButton()
    }

    /**
     * A minimum of 0 hides the card. Reaching the minimum shows a full bar and caps the shown
     * value at the minimum. An empty cart shows the minimum needed, and anything in between shows
     * the amount left. Example: minimum 50 and current 20 shows 30 remaining and progress 40; 1/3
     * of the way truncates to 33.
     */
    fun setFreeDeliveryProgress(minimumValue: Double, currentValue: Double) {
        if (minimumValue == 0.0) {
            view!!.findViewById<DeliveryCardView>(R.id.free_delivery_progress_card).visibility = View.GONE
            return
        }
        view!!.findViewById<TextView>(R.id.free_delivery_minimum_value).text = minimumValue.toCurrency()
        view!!.findViewById<TextView>(R.id.free_delivery_value).text = currentValue.toCurrency()
        view!!.findViewById<DeliveryCardView>(R.id.free_delivery_progress_card).visibility = View.VISIBLE
        if (currentValue >= minimumValue) {
            view!!.findViewById<TextView>(R.id.free_delivery_value).text = minimumValue.toCurrency()
            view!!.findViewById<TextView>(R.id.free_delivery_progress).text = Html.fromHtml(resources.getString(R.string.free_delivery_attained))
            view!!.findViewById<TextView>(R.id.free_delivery_progress).setTextColor(resources.getColor(R.color.light_green))
            view!!.findViewById<ImageView>(R.id.check_outline).visibility = View.VISIBLE
            view!!.findViewById<ImageView>(R.id.check_outline).setColorFilter(resources.getColor(R.color.light_green))
            view!!.findViewById<ProgressBar>(R.id.free_delivery_progressbar).progress = 100
            return
        }
        if (currentValue == 0.0) {
            view!!.findViewById<ImageView>(R.id.check_outline).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.free_delivery_progress).text = Html.fromHtml(resources.getString(R.string.free_delivery_minimum_order, minimumValue.toCurrency()))
            view!!.findViewById<TextView>(R.id.free_delivery_progress).setTextColor(resources.getColor(R.color.black))
            view!!.findViewById<ProgressBar>(R.id.free_delivery_progressbar).progress = 0
            return
        }
        view!!.findViewById<ImageView>(R.id.check_outline).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.free_delivery_progress).text = Html.fromHtml(resources.getString(R.string.free_delivery_remaining_value, (minimumValue - currentValue).toCurrency()))
        view!!.findViewById<TextView>(R.id.free_delivery_progress).setTextColor(resources.getColor(R.color.black))
        view!!.findViewById<ProgressBar>(R.id.free_delivery_progressbar).progress = (currentValue / minimumValue * 100.0).toInt()
    }

    /**
     * Stores the text for restoring and makes the schedule card visible.
     */
    fun setScheduledDescription(description: String?) {
        mScheduledDescription = description
        view!!.findViewById<DeliveryCardView>(R.id.order_schedule_card).visibility = View.VISIBLE
        view!!.findViewById<DeliveryTextView>(R.id.schedule).text = mScheduledDescription
    }

    fun hideScheduledDescription() {
        view!!.findViewById<DeliveryCardView>(R.id.order_schedule_card).visibility = View.GONE
    }

    /**
     * The store id is the cart id here, and the timestamp is the chosen date in epoch
     * milliseconds.
     */
    override fun onScheduleDateSelected(date: Calendar) {
        val presenter = presenter as ReviewOrderPresenter
        val cartId = mStoreId
        presenter.cartRepository.setScheduledTimestamp(cartId, date.timeInMillis)
    }

    // Shows the hidden schedule order option
    fun showHiddenScheduleContainer() {
        view!!.findViewById<LinearLayout>(R.id.hidden_schedule_order_container).visibility = View.VISIBLE
    }

    // Hides the hidden schedule order option
    fun hideHiddenScheduleContainer() {
        view!!.findViewById<LinearLayout>(R.id.hidden_schedule_order_container).visibility = View.GONE
    }

    override fun getSnackbarAnchorView(): View? = view?.findViewById<CoordinatorLayout>(R.id.coordinatorLayout)

    /**
     * The shown document goes through TextHelper.formatCnpj.
     */
    fun setInvoice(invoice: Invoice?) {
        this.mInvoice = invoice
        // The document is shown only for a registered invoice with a non-empty document that does not
        // contain "111". In every other case the field is cleared, but its container stays
        // visible.
        if (mInvoice != null && mInvoice!!.isRegisteredInvoice == true && !mInvoice!!.registeredDocument?.isEmpty()!! && !mInvoice!!.registeredDocument?.contains("111")!!) {
            view!!.findViewById<TextInputEditText>(R.id.invoice_document).text = SpannableStringBuilder(mInvoice!!.registeredDocument?.let { str -> TextHelper.formatCnpj(str) })
            view!!.findViewById<TextInputLayout>(R.id.invoice_document_container).visibility = View.VISIBLE
            return
        }
        view!!.findViewById<TextInputEditText>(R.id.invoice_document).text = SpannableStringBuilder("")
        view!!.findViewById<TextInputLayout>(R.id.invoice_document_container).visibility = View.VISIBLE
    }

    /**
     * With takeout the dialog asks for a delivery method; without it, it asks for an address.
     * Either way the positive button opens the address screen. The takeout button saves a takeout
     * address only when the store offers takeout; otherwise it just closes the dialog.
     */
    fun showNeedAddressModal() {
        val title: Int = when(mHasTakeOut) {
            true -> R.string.delivery_method
            else -> R.string.we_need_your_address
        }

        val message: Int = when(mHasTakeOut) {
            true -> R.string.to_proceed_to_checkout_we_need_to_know_your_delivery_method
            else -> R.string.to_proceed_to_checkout_we_need_to_know_your_address
        }

        val onCancel: () -> Unit = {
            when(mHasTakeOut) {
                true -> openAddressScreenTakeout()
                else -> Unit
            }
        }

        AlertDialog.Builder(getAppCompatActivity(), R.style.DeliveryAlertDialog)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.delivery_method_conventional) { dialog, _ ->
                    dialog.dismiss()
                    openAddressScreen()
                }
                .setNegativeButton(R.string.delivery_method_takeout) { _, _ -> onCancel() }
                .setCancelable(true)
                .show()
    }

    /**
     * An empty list hides the widget. Otherwise a new adapter is built on each call, and tapping
     * an item records the tap and opens that item's screen.
     */
    fun showUpsellItems(items: List<Item>) {
        val upsellWidget = view!!.findViewById<UpsellWidget>(R.id.upsell_widget)

        val listener: ((Item) -> Unit) = { item ->
            firebaseAnalytics().trackEvent("cart", "view_upsell") // Analytics
            startActivity(IntentsFactory.itemIntent(activity, item))
        }

        if (items.isEmpty()) {
            upsellWidget.visibility = View.GONE
        } else {
            upsellWidget.visibility = View.VISIBLE
            val adapter = UpsellWidget.Adapter(listener)
            adapter.items = items
            adapter.notifyDataSetChanged()
            upsellWidget.recyclerView.adapter = adapter
        }
    }

    /**
     * Starts no activity: a takeout Address is saved directly through the presenter.
     */
    private fun openAddressScreenTakeout() {
        firebaseAnalytics().trackEvent("address", "select_takeout") // Analytics
        val dropOff = Address(isTakeout = true)
        (presenter as ReviewOrderPresenter).saveAddress(dropOff)
    }

    companion object
}
