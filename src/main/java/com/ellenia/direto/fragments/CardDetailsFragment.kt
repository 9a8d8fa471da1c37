/*
 * Runs a four-step card entry screen: a ViewPager shows one input per page (number, holder name,
 * expiry, CVV), and each edit is reported to CardDetailsPresenter. The public methods below let
 * the presenter side advance pages, flag field errors, refresh the card preview, toggle loading
 * and open dialogs. The preview flips to its back for the CVV page and returns to the front when
 * leaving that page or finishing. A hidden form mirrors the typed values so the platform autofill
 * service can fill them, and phonyFormUpdating keeps the mirror from copying its own writes back.
 * Address screens are started for a result, and onActivityResult resumes the order with the
 * address returned.
 */
package com.ellenia.direto.fragments

import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.support.transition.Fade
import android.support.transition.Slide
import android.support.transition.TransitionManager
import android.support.transition.TransitionSet
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.view.ViewCompat
import android.support.v4.view.ViewPager
import android.support.v7.widget.CardView
import android.support.design.widget.Snackbar
import android.support.v7.app.AlertDialog
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.BounceInterpolator
import android.view.autofill.AutofillManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import com.ellenia.direto.R
import com.ellenia.direto.base.BasePresenterFragment
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.extensions.firebaseAnalytics
import com.ellenia.direto.extensions.closeKeyboard
import com.ellenia.direto.extensions.formatCardNumber
import com.ellenia.direto.extensions.trackEvent
import com.ellenia.direto.extensions.setBackgroundDrawableCompat
import com.ellenia.direto.extensions.tintBackground
import com.ellenia.direto.extensions.setupToolbar
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.model.wrapper.MissingField
import com.ellenia.direto.model.wrapper.OnlinePaymentFormData
import com.ellenia.direto.presenters.CardDetailsPresenter
import com.ellenia.direto.utils.AppSettings
import com.ellenia.direto.utils.InputMask
import com.ellenia.direto.utils.SimplePagerAdapter
import com.ellenia.direto.utils.StatusBarColor
import com.ellenia.direto.utils.TextChangeObserver
import com.ellenia.direto.utils.Utils
import com.ellenia.direto.widgets.GenericMaskedInput
import com.jakewharton.rxbinding.view.focusChanges
import com.jakewharton.rxbinding.view.layoutChanges
import icepick.State
import kotlinx.android.synthetic.main.card_details_field.view.*
import kotlinx.android.synthetic.main.fragment_card_details.*
import kotlinx.android.synthetic.main.fragment_card_details.view.*

class CardDetailsFragment : BasePresenterFragment() {
    // Page order is fixed: index 0 card number, 1 holder name, 2 expiry, 3 CVV. currentPosition
    // indexes this list, and onFieldSelected maps each label to the presenter's field code. Each
    // edit refreshes the Next button and reports the value to the presenter, and every page except
    // the CVV also asks the presenter to refresh the preview. On every page the keyboard's Next
    // goes through presenter.onAboutToGoToNextField rather than moving the pager directly.
    val fields = listOf(
            Field(R.string.card_number,
                    InputType.TYPE_CLASS_NUMBER,
                    TextChangeObserver { updateNextButton(it); presenter.onCardNumberChanged(it); presenter.updateViewWithCardDetails() },
                    inputMask = InputMask.CardNumber(),
                    onAboutToGoToNextField = { presenter.onAboutToGoToNextField() }),
            Field(R.string.cardholder_name,
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS,
                    TextChangeObserver { updateNextButton(it); presenter.onCardHolderNameChanged(it); presenter.updateViewWithCardDetails() },
                    inputMask = InputMask.CardHolderName(),
                    onAboutToGoToNextField = { presenter.onAboutToGoToNextField() }),
            Field(R.string.card_expiry_hint,
                    InputType.TYPE_CLASS_NUMBER,
                    TextChangeObserver { updateNextButton(it); presenter.onCardExpiryChanged(it); presenter.updateViewWithCardDetails() },
                    inputMask = InputMask.MonthYear(),
                    onAboutToGoToNextField = { presenter.onAboutToGoToNextField() }),
            Field(R.string.card_cvv_hint,
                    InputType.TYPE_CLASS_NUMBER,
                    TextChangeObserver { updateNextButton(it); presenter.onCardCvvChanged(it) },
                    inputMask = InputMask.Cvv(),
                    onAboutToGoToNextField = { presenter.onAboutToGoToNextField() }))

    // Narrows the base presenter; the cast holds because createPresenter returns a
    // CardDetailsPresenter.
    override val presenter: CardDetailsPresenter
        get() = super.presenter as CardDetailsPresenter

    val flipDuration = 500

    // When true (argument return_card), the screen saves a card with btn_save instead of sending
    // an order, which changes the finish controls and the loading message.
    private var returnCard = false
    // When true (argument fback), pressing back while the card's back is showing flips the card to
    // the front and finishes after a delay; see onBackPressed.
    private var finishOnBack = false

    // Kept so that each new flip can first end the opposite flip if it is still running, instead
    // of both animating the same views.
    private var frontFlipSet: AnimatorSet? = null
    private var backFlipSet: AnimatorSet? = null
    private lateinit var fieldsAdapter: SimplePagerAdapter<Field>

    // Fields marked @State are for Icepick to save and restore when the fragment is recreated.
    @State
    var mShowingCheckoutDone = false
    @State
    var mIsNewCard = false
    @State
    var mIsSaveCardAvailable = false
    @State
    var mBillingAddressCheckboxVisibility = View.INVISIBLE
    @State
    var mNewCardFragmentShown = false
    // True only between updateWithCardDetails writing the hidden form and the run of the posted
    // UpdateWithCardDetailsRunnable; while it is set, the hidden-form watchers ignore changes. It
    // is not marked @State.
    var phonyFormUpdating = false
    @State
    var mGooglePayEnabled = false
    @State
    var mMerchantId: String? = null
    @State
    var mTotalPrice = 0.0
    @State
    var mVoucherCode = ""
    @State
    var mTotal = ""
    // Form data held while an address screen is open, so that the result in onActivityResult can
    // resume the order with it.
    @State
    var mFormDataBeforeRequestingAddress: OnlinePaymentFormData? = null
    // Index into fields of the page now shown; only onFieldSelected writes it.
    @State
    var currentPosition: Int = 0
    // True while the finish controls are shown in place of the Next button; moving to an earlier
    // page clears it.
    @State
    var isReadyToFinish: Boolean = false
    // Label of the previously selected page, compared with the new label to decide a flip. It is 0
    // before any page is selected, so the first selection never flips.
    @State
    var lastHint: Int = 0
    // Which side of the preview faces the user; onBackPressed, onFieldSelected and showFieldError
    // read it.
    @State
    var isShowingFrontOfTheCard: Boolean = true
    var cardBackgroundRes: Int = 0
    // The page background saved before the first error drawable is applied; clearFieldError
    // restores it and sets this back to null.
    var savedFieldBackground: Drawable? = null

    // Kept so that at most one dialog exists at a time and hideLoading can dismiss it.
    private var progressDialog: ProgressDialog? = null

    override fun createPresenter(): BasePresenter {
        return CardDetailsPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_card_details, container, false)

        // Gives the preview the shared transition name so that an entering shared-element
        // transition can match it.
        ViewCompat.setTransitionName(view.findViewById(R.id.card_preview), getString(R.string.card_preview_transition_name))

        return view
    }

    override fun initViews() {
        toolbar.setupToolbar(appCompatActivity)
        StatusBarColor.setStatusBarColor(activity, AppSettings.default.primaryColor, true)
        toolbar.setBackgroundColor(AppSettings.default.primaryColor)

        returnCard = arguments?.getBoolean("return_card", false) ?: false
        finishOnBack = arguments?.getBoolean("fback", false) ?: false

        // Wait till layout is inflater to start returning transition animation
        card_preview.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removed first, so the postponed transition is started on the first draw only.
                card_preview.viewTreeObserver.removeOnPreDrawListener(this)

                ActivityCompat.startPostponedEnterTransition(activity!!)

                return true
            }
        })

        // Binds each page as the pager creates it: the label, keyboard type, mask and watcher come
        // from the Field, and the page view is stored in field.view for later lookups.
        fieldsAdapter = SimplePagerAdapter(fields, R.layout.card_details_field) { field, view ->
            val context = view.context

            view.fieldLabel.text = context.getString(field.labelRes)

            view.editText.let {
                it.addTextChangedListener(field.textWatcher)
                it.inputType = field.inputType
                it.setInputMask(field.inputMask)

                // Only the card number page requests autofill. The hidden form's watchers copy any
                // filled value into the matching page.
                if (field.labelRes == R.string.card_number)
                    it.setupAutofill(view.context)

                // The keyboard's Next, or a hardware Enter on key release, is consumed and passed
                // to the field's callback; any other action, including Enter key-down, returns
                // false.
                it.setOnEditorActionListener { _, actionId, event ->
                    if (actionId == EditorInfo.IME_ACTION_NEXT ||
                            event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_UP) {
                        field.onAboutToGoToNextField()
                        return@setOnEditorActionListener true
                    }
                    return@setOnEditorActionListener false
                }
            }

            // Save field view for later use
            field.view = view
        }

        viewpager.adapter = fieldsAdapter
        // Keeps every page alive so that each field.view stays bound; lookups such as
        // fields[currentPosition].view rely on this.
        viewpager.offscreenPageLimit = fields.size
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Swipes land here. goToPreviousField and onReadyToFinish also call onFieldSelected
            // directly after setCurrentItem.
            override fun onPageSelected(position: Int) {
                onFieldSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        left_button.setOnClickListener {
            // On the first page, the back arrow leaves the screen using the return transition.
            if (currentPosition == 0)
                ActivityCompat.finishAfterTransition(activity!!)

            goToPreviousField()
        }
        right_button.setOnClickListener {
            // Next passes the step to the presenter instead of moving the pager, the same path the
            // keyboard's Next takes.
            presenter.onAboutToGoToNextField()
        }
        finish_order.setOnClickListener {
            firebaseAnalytics().trackEvent("add_card", "finalize")

            // Passes no prebuilt form data (null), unlike the address-result path in
            // onActivityResult, along with whether the card should be saved.
            presenter.finishOrder(null, save_card_checkbox.isChecked)
        }
        // This listener also fires when onActivityResult or hideBillingAddressPicker set isChecked
        // to a different state, so those changes reach the presenter too.
        billing_address_checkbox.setOnCheckedChangeListener { _, isChecked ->
            firebaseAnalytics().trackEvent("add_card", "set_billing_address")

            presenter.onBillingAddressCheckboxChange(isChecked)
        }
        save_card_checkbox.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked)
                firebaseAnalytics().trackEvent("add_card", "not_save")
        }
        btn_save.setOnClickListener {
            presenter.saveCard()
        }


        // Values typed into the hidden form are copied into the matching card field
        phony_form.credit_card_number.addTextChangedListener(TextChangeObserver { value ->
            if (!phonyFormUpdating) {
                // If updateWithCardDetails is not writing, the value goes to the card number page.
                // A Next click is then posted so the screen advances.
                fields.find {
                    it.labelRes == R.string.card_number
                }?.view?.editText?.setText(value)

                // Posted rather than called directly, so the click runs after the current text
                // change has been handled.
                right_button.post {
                    right_button.callOnClick()
                }
            }
        })

        // Same as the number watcher, but the value goes to the holder name page.
        phony_form.credit_card_holder_name.addTextChangedListener(TextChangeObserver { value ->
            if (!phonyFormUpdating) {
                fields.find {
                    it.labelRes == R.string.cardholder_name
                }?.view?.editText?.setText(value)

                right_button.post {
                    right_button.callOnClick()
                }
            }
        })

        // Same as the number watcher, but the value goes to the expiry page.
        phony_form.credit_card_expiration.addTextChangedListener(TextChangeObserver { value ->
            if (!phonyFormUpdating) {
                fields.find {
                    it.labelRes == R.string.card_expiry_hint
                }?.view?.editText?.setText(value)

                right_button.post {
                    right_button.callOnClick()
                }
            }
        })

        // Same as the number watcher, but the value goes to the CVV page.
        phony_form.credit_card_security_code.addTextChangedListener(TextChangeObserver { value ->
            if (!phonyFormUpdating) {
                fields.find {
                    it.labelRes == R.string.card_cvv_hint
                }?.view?.editText?.setText(value)

                right_button.post {
                    right_button.callOnClick()
                }
            }
        })
    }

    // Lets the system autofill service fill the hidden card form
    private fun GenericMaskedInput.setupAutofill(context: Context) {
        // Each time the card number input gains focus on Android 8.0 (API 26) or later, this asks
        // AutofillManager for a fill anchored on the hidden number view, not on the visible input.
        focusChanges().subscribe({ gotFocus ->
            if (gotFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.getSystemService(AutofillManager::class.java)
                        ?.requestAutofill(this@CardDetailsFragment.phony_form.credit_card_number)
            }
        }, {
            it.printStackTrace()
        })

        // first() takes only the first layout change, so one request is made as soon as the input
        // is laid out, without waiting for focus.
        layoutChanges().first().subscribe({
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.getSystemService(AutofillManager::class.java)
                        ?.requestAutofill(this@CardDetailsFragment.phony_form.credit_card_number)
            }
        }, {
            it.printStackTrace()
        })
    }

    // For an empty value, the arrow is tinted black over the default background color; otherwise
    // the button takes the primary color and the arrow keeps its own color. Nothing happens when
    // the fragment has no context.
    private fun updateNextButton(value: String) {
        context.let { context ->
            if (context != null) {
                val nextBtnDrawable = ContextCompat.getDrawable(context, R.drawable.ic_keyboard_arrow_right_white)

                if (value.isEmpty()) {
                    nextBtnDrawable?.setColorFilter(
                            ContextCompat.getColor(context, R.color.black),
                            PorterDuff.Mode.SRC_ATOP
                    )
                    right_button.tintBackground(ContextCompat.getColor(context, R.color.default_background_color))
                } else {
                    right_button.tintBackground(AppSettings.default.primaryColor)
                }
                right_button.setImageDrawable(nextBtnDrawable)
            }
        }
    }

    fun goToPreviousField() {
        // Clamped at the first page: from position 2 it goes to 1, and from 0 it stays at 0.
        val prevPos = if (currentPosition - 1 < 0) 0 else currentPosition - 1

        viewpager.setCurrentItem(prevPos, true)
        // Called directly so that currentPosition, the flip and the finish controls still update
        // when the pager reports no page change, as when the position stays at 0.
        onFieldSelected(prevPos)
    }

    private fun onFieldSelected(position: Int) {
        // Undoes the finish state only when moving back while the finish controls are shown. The
        // Next button returns and the finish controls hide with a 150 ms fade.
        if (position < currentPosition && isReadyToFinish) {
            isReadyToFinish = false

            right_button.visibility = View.VISIBLE
            TransitionManager.beginDelayedTransition(constraint_layout, createTransition(150))

            finish_order_group.visibility = View.INVISIBLE
            btn_save.visibility = View.INVISIBLE
            billing_address_checkbox.visibility = View.INVISIBLE
            activity!!.window.currentFocus?.clearFocus()

            // currentPosition still points at the page being left here; that page's input is
            // disabled and then re-enabled after the current pass.
            fields[currentPosition].view?.editText?.let { input ->
                input.post {
                    input.isEnabled = false
                    input.isEnabled = true
                }
            }
        }

        // Updated before the code below reads fields[position] and asks the presenter for the
        // current value.
        currentPosition = position
        // Field codes understood by the presenter
        presenter.currentField = when (fields[position].labelRes) {
            // Example: selecting index 2 (expiry) sets code 3; the card number page falls to the
            // else branch and gets 1.
            R.string.cardholder_name -> 2
            R.string.card_expiry_hint -> 3
            R.string.card_cvv_hint -> 4
            else -> 1
        }

        // Refreshes the Next button for the newly shown page, using the value the presenter holds
        // for that page.
        updateNextButton(presenter.getCurrentFieldValue())

        // Make card sides flip when moving from EXPIRY to CVV and vice-versa
        if (lastHint == R.string.card_expiry_hint && fields[position].labelRes == R.string.card_cvv_hint) {
            // Ends a front flip that is still running, so the two sets don't animate the same
            // views at once.
            if (frontFlipSet != null && frontFlipSet!!.isRunning)
                frontFlipSet!!.end()

            val appear = AnimatorInflater.loadAnimator(activity, R.animator.card_flip_right_out) as AnimatorSet
            appear.setTarget(card_preview)

            // The front's shadow drops at once (duration 0). The back's shadow returns over 200
            // ms, after a delay equal to the platform's medium animation time plus 200 ms.
            val removeFrontShadow = ObjectAnimator.ofFloat(card_preview, "cardElevation", (card_preview as CardView).cardElevation, 0f).apply {
                duration = 0
            }

            val putBackShadow = ObjectAnimator.ofFloat(card_preview_back, "cardElevation", 0f, resources.getDimension(R.dimen.card_preview_elevation)).apply {
                duration = 200
                startDelay = resources.getInteger(android.R.integer.config_mediumAnimTime) + 200L
            }

            val disappear = AnimatorInflater.loadAnimator(activity, R.animator.card_flip_right_in) as AnimatorSet
            disappear.setTarget(card_preview_back)

            backFlipSet = AnimatorSet()
            backFlipSet!!.playTogether(appear, disappear, removeFrontShadow, putBackShadow)
            backFlipSet!!.start()

            // Set when the flip starts, so onBackPressed and showFieldError treat the back as
            // showing right away.
            isShowingFrontOfTheCard = false
        } else if (lastHint == R.string.card_cvv_hint && fields[position].labelRes == R.string.card_expiry_hint && !isShowingFrontOfTheCard) {
            // Flips only if the back is actually showing.
            flipToFront()
        }

        // Remembered for the next selection: 2 to 3 flips to the back, 3 to 2 flips to the front,
        // and 1 to 2 does nothing.
        lastHint = fields[position].labelRes
    }

    // Mirror of the back flip in onFieldSelected. It ends a running back flip, turns the front in
    // and the back out, drops the back's shadow at once and restores the front's after the same
    // delay. It is called on CVV to expiry, when the finish controls appear and on back press, and
    // it runs even if the front already shows.
    private fun flipToFront() {
        if (backFlipSet != null && backFlipSet!!.isRunning)
            backFlipSet!!.end()

        val appear = AnimatorInflater.loadAnimator(activity, R.animator.card_flip_left_in) as AnimatorSet
        appear.setTarget(card_preview)

        val putFrontShadow = ObjectAnimator.ofFloat(card_preview, "cardElevation", 0f, resources.getDimension(R.dimen.card_preview_elevation)).apply {
            duration = 200
            startDelay = resources.getInteger(android.R.integer.config_mediumAnimTime) + 200L
        }

        val removeBackShadow = ObjectAnimator.ofFloat(card_preview_back, "cardElevation", card_preview_back.cardElevation, 0f).apply {
            duration = 0
        }

        val disappear = AnimatorInflater.loadAnimator(activity, R.animator.card_flip_left_out) as AnimatorSet
        disappear.setTarget(card_preview_back)

        frontFlipSet = AnimatorSet()
        frontFlipSet!!.playTogether(appear, disappear, putFrontShadow, removeBackShadow)
        frontFlipSet!!.start()

        isShowingFrontOfTheCard = true
    }

    // Disables both submit buttons and opens one indeterminate, non-cancelable dialog, unless a
    // dialog is already open or the activity is finishing. Its message depends on returnCard.
    override fun showLoading() {
        finish_order.isEnabled = false
        finish_order_btn_text.text = getString(R.string.wait)
        btn_save.isEnabled = false

        if (!appCompatActivity.isFinishing && progressDialog == null) {
            progressDialog = ProgressDialog.show(appCompatActivity,
                    resources.getString(R.string.loading),
                    resources.getString(if (returnCard) R.string.saving_card else R.string.sending_order),
                    true, false)

            progressDialog?.show()
        }
    }

    // Re-enables submission and resets the button label to the finish-order text. Clearing
    // progressDialog lets the next showLoading create a new dialog, and the method does nothing to
    // a dialog when none is open.
    override fun hideLoading() {
        if (progressDialog != null) {
            progressDialog?.dismiss()
            progressDialog = null
        }
        finish_order.isEnabled = true
        btn_save.isEnabled = true
        finish_order_btn_text.text = getString(R.string.finish_order)
    }

    override fun showError(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Apply an animation that will show up the finishing order button and save card checkbox
     */
    fun onReadyToFinish() {
        // The first call on the last page switches to the finish controls; any other call advances
        // one page, clamped at the last. Example with 4 fields: at index 1 it moves to 2, and at
        // index 3 once finished it stays on 3 and reselects it.
        if (!isReadyToFinish && currentPosition >= fields.size - 1) {
            isReadyToFinish = true
            right_button.visibility = View.GONE

            // Show the front of the card
            flipToFront()

            // A 900 ms fade shows the finish controls, which depend on returnCard: btn_save when
            // saving a card, otherwise the finish-order group and the billing checkbox.
            TransitionManager.beginDelayedTransition(constraint_layout, createTransition(900))

            finish_order_group.visibility = if (returnCard) View.GONE else View.VISIBLE
            btn_save.visibility = if (returnCard) View.VISIBLE else View.GONE
            // Uses the visibility last stored by toggleBillingAddress.
            billing_address_checkbox.visibility = if (returnCard) View.GONE else mBillingAddressCheckboxVisibility

            activity!!.closeKeyboard()
            activity!!.window.currentFocus?.clearFocus()

            // Request focus to redraw state so it doesn't looks unavailable
            finish_order.post {
                finish_order.requestFocus()
            }
        } else {
            // Advance to next field
            val position = Math.min(currentPosition + 1, fields.size - 1)

            viewpager.setCurrentItem(position, true)
            onFieldSelected(position)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request codes: 5 comes from both openBillingAddressPicker and openAddressList, 6 resumes
        // the order with the saved form data, and 7 sets a separate billing address.
        when (requestCode) {
            5 -> {
                // A chosen address goes into a copy of the saved card, and the order is sent
                // again; with no saved card, nothing is sent. Any result other than OK closes the
                // activity.
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null)
                        throw NullPointerException()

                    val chosenAddress = data.getParcelableExtra<Address>(AddressParentFragment.EXTRA_ADDRESS)
                    mFormDataBeforeRequestingAddress?.card?.let { card ->
                        val paymentData = OnlinePaymentFormData(
                                card.copy(billingAddress = chosenAddress),
                                mFormDataBeforeRequestingAddress?.should_save_card,
                                mFormDataBeforeRequestingAddress?.google_pay_raw_token)

                        presenter.finishOrder(paymentData, save_card_checkbox.isChecked)
                    }
                } else {
                    activity!!.finish()
                }
            }
            6 -> if (resultCode == Activity.RESULT_OK) {
                presenter.finishOrder(mFormDataBeforeRequestingAddress, save_card_checkbox.isChecked)
            }
            7 -> if (resultCode == Activity.RESULT_OK && data != null) {
                billing_address_checkbox.isChecked = true
                presenter.useProfileBillingAddress = false
                // A returned address replaces the profile's address. Any other result, including
                // cancel, falls back to the profile address and unchecks the box, and the checkbox
                // listener then notifies the presenter.
                presenter.billingAddress = data.getParcelableExtra(AddressParentFragment.EXTRA_ADDRESS)
            } else {
                billing_address_checkbox.isChecked = false
                presenter.useProfileBillingAddress = true
            }
        }
    }

    // If the back of the card is showing and the screen should finish on back, flip to the front before finishing.
    override fun onBackPressed(): Boolean {
        // Returns true only when it handles back itself; if the front is showing or fback was not
        // set, it returns false.
        return if (isShowingFrontOfTheCard || !finishOnBack) {
            false
        } else {
            flipToFront()
            // Wait a bit before finishing so flip animation can finish
            card_preview.postDelayed({ activity?.supportFinishAfterTransition() }, 600)
            true
        }
    }

    fun showFieldError(errorMsg: String? = null) {
        // Dislocate card preview so user knows something is wrong with the field he's filling
        val translation = card_preview.width.toFloat()
        val translatedView = if (isShowingFrontOfTheCard) card_preview else card_preview_back

        // Shakes the visible side by 4% of the preview width each way, using a bounce interpolator
        // and the default duration. For a card 1000 px wide, the side moves to -40, then +40, then
        // back to 0.
        ObjectAnimator.ofFloat(translatedView, "translationX", 0f, -0.04f * translation, 0.04f * translation, 0f).apply {
            interpolator = BounceInterpolator()
            start()
        }

        // Change field background to indicate error
        if (savedFieldBackground == null)
            savedFieldBackground = fields[currentPosition].view?.background

        fields[currentPosition].view?.let {
            it.setBackgroundDrawableCompat(ResourcesCompat.getDrawable(resources, R.drawable.error_field_bg, activity!!.theme)!!)
        }

        // A non-empty message is shown as given; a null or empty one falls back to the current
        // page's label, such as the CVV hint on the last page.
        if (errorMsg?.isNotEmpty() == true)
            field_error.text = getString(R.string.invalid_field, errorMsg)
        else
            field_error.text = getString(R.string.invalid_field, getString(fields[currentPosition].labelRes))

        field_error.visibility = View.VISIBLE

        Utils.vibratePattern()
    }

    fun openBillingAddressPicker(data: OnlinePaymentFormData?) {
        val intent = IntentsFactory.addressPickerIntent(activity, true, getString(R.string.choose_billing_address))
        // Stored before the picker starts, so the result under code 5 can rebuild the order with
        // the chosen address.
        mFormDataBeforeRequestingAddress = data
        startActivityForResult(intent, 5)
    }

    fun openAddressList(list: List<*>) {
        // Uses request code 5, the same code as the billing address picker, so its result goes
        // through the same branch in onActivityResult.
        startActivityForResult(IntentsFactory.userInfoIntent(appCompatActivity, list), 5)
    }

    fun bindStore(store: Store?) {
        toolbar.title = store?.name
    }

    /**
     * show: the profile has a valid address, so another billing address is optional.
     */
    fun toggleBillingAddress(show: Boolean) {
        // Stored so that onReadyToFinish can apply it later. It is applied now only when the
        // finish controls are already showing and an order, not a card save, is being made.
        mBillingAddressCheckboxVisibility = if (show) View.VISIBLE else View.GONE
        if (isReadyToFinish && !returnCard) billing_address_checkbox.visibility = mBillingAddressCheckboxVisibility
    }

    fun hideBillingAddressPicker() {
        // If the box was checked, unchecking it fires the checkbox listener, so the presenter
        // learns of the change.
        billing_address_checkbox.isChecked = false
    }

    /**
     * The CVV completes the card: the screen turns to finishing.
     */
    fun onCvvValidated() = onReadyToFinish()

    // Same as onCvvValidated: on any page but the last, it simply advances one page.
    fun goToNextField() = onReadyToFinish()

    /**
     * Shows what was typed on the card preview, and copies it to the hidden form for autofill
     * without copying it back.
     */
    fun updateWithCardDetails(number: String, holderName: String, expiry: String, cvv: String) {
        // The CVV is not shown on the preview; it is written only to the hidden form.
        card_preview.findViewById<TextView>(R.id.card_number_preview).text = formatCardNumber(number)
        card_preview.findViewById<TextView>(R.id.card_holder_name_preview).text = holderName.uppercase()
        card_preview.findViewById<TextView>(R.id.card_expiry_preview).text = expiry

        // Raised before the writes below so that the hidden-form watchers ignore them. It is
        // lowered by a runnable posted after the writes, once those watcher calls have run.
        phonyFormUpdating = true
        phony_form.credit_card_number.setText(number)
        phony_form.credit_card_holder_name.setText(holderName)
        phony_form.credit_card_expiration.setText(expiry)
        phony_form.credit_card_security_code.setText(cvv)
        phony_form.post(UpdateWithCardDetailsRunnable(this))
    }

    fun clearFieldError() {
        field_error.visibility = View.GONE
        // Puts back the background saved by showFieldError onto the current page.
        savedFieldBackground?.let { background ->
            fields[currentPosition].view?.setBackgroundDrawableCompat(background)
            savedFieldBackground = null
        }
    }

    fun showInvalidFieldError() = showFieldError()

    fun showProgress() = showLoading()

    fun hideProgress() = hideLoading()

    fun setProcessing(processing: Boolean) = if (processing) showLoading() else hideLoading()

    fun showErrorMessage(message: String) = showError(message)

    // Passes the throwable and retry action to the base fragment's showConnectionError.
    fun showError(throwable: Throwable, retry: Runnable) = showConnectionError(throwable, retry)

    fun showSnackBar(message: String) {
        Snackbar.make(constraint_layout, message, Snackbar.LENGTH_LONG).show()
    }

    fun showFillAdditionalUserInfoDialog(missingFields: List<MissingField>) {
        // The message lists the missing fields' non-null names, joined with commas. The positive
        // button opens the user info screen with those fields, and the negative button only
        // dismisses.
        AlertDialog.Builder(context!!, R.style.DeliveryAlertDialog)
                .setTitle(R.string.missing_fields_title)
                .setMessage(getString(R.string.missing_fields_message, missingFields.mapNotNull { it.name }.joinToString()))
                .setPositiveButton(R.string.complete_profile, FillAdditionalUserInfoPositiveListener(this, missingFields))
                .setNegativeButton(R.string.cancel, FillAdditionalUserInfoDismissListener)
                .show()
    }

    fun showBillingAddressNeededDialog(data: OnlinePaymentFormData) {
        // The message names the card by its formatted number. The positive button opens the
        // billing address picker with this form data.
        AlertDialog.Builder(context!!, R.style.DeliveryAlertDialog)
                .setMessage(getString(R.string.billing_address_needed, formatCardNumber(data.card?.number)))
                .setPositiveButton(R.string.choose_billing_address, BillingAddressNeededPositiveListener(this, data))
                .setNegativeButton(R.string.cancel, BillingAddressNeededDismissListener)
                .show()
    }

    /**
     * offlinePayment: the order can still be paid on delivery, which the dialog offers.
     */
    fun showDialogError(message: Spanned, isSuccess: Boolean, offlinePayment: Boolean) {
        val builder = AlertDialog.Builder(context!!, R.style.DeliveryAlertDialog)
                .setTitle(if (isSuccess) R.string.warning else R.string.error)
                .setMessage(message)
                .setNegativeButton(R.string.ok, ShowDialogErrorListener)
        // Only orders that can be paid on delivery get a second button, which closes the screen
        // with RESULT_OK.
        if (offlinePayment) {
            val changeToOffline = ChangeToOfflinePaymentAction(this)
            builder.setPositiveButton(R.string.pay_on_delivery) { _, _ -> changeToOffline() }
        }
        builder.show()
    }

    override fun onDestroyView() {
        // Dismissed before the view goes away so the dialog does not outlive its window.
        hideLoading()
        super.onDestroyView()
    }

    /**
     * One page of the card form: its label, keyboard, mask, what a change does and what the
     * Next key does; view is the page once it is bound.
     */
    data class Field(
            val labelRes: Int,
            val inputType: Int,
            val textWatcher: TextWatcher,
            val inputMask: InputMask,
            val onAboutToGoToNextField: () -> Unit) {
        /**
         * Declared in the body, so it is left out of equals, hashCode, toString and copy; it is
         * set when the pager binds the page.
         */
        var view: View? = null
    }

    companion object {
        /**
         * Slide keeps its default duration; only the fade gets the given one.
         */
        private fun createTransition(duration: Long): TransitionSet {
            val fade = Fade().apply {
                this.duration = duration
            }
            return TransitionSet().addTransition(Slide()).addTransition(fade)
        }
    }
}
