/*
 * Shows the pay-on-delivery screen: a list of payment methods, a change field with a no-change
 * checkbox, and a finish button that leads to PaymentMethodsPresenter.onFinishOrder. User actions
 * go to the presenter, and the public show, select and set methods update the view from outside.
 * If the profile must be completed first, a second activity is started with request code 7, and a
 * RESULT_OK return retries the finish. Fields marked @State survive recreation through the Icepick
 * saver, and the list adapter is started and stopped along with the fragment.
 */
package com.ellenia.direto.fragments

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import butterknife.BindView

import com.ellenia.direto.adapters.PaymentMethodAdapter
import com.ellenia.direto.base.BasePresenterFragment
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.model.entity.wrapper.CartWithItems
import com.ellenia.direto.model.wrapper.MissingField
import com.ellenia.direto.presenters.PaymentMethodsPresenter
import com.ellenia.direto.utils.Analytics
import com.ellenia.direto.utils.CheckoutDoneDialogBuilder
import com.ellenia.direto.utils.ColorUtil
import com.ellenia.direto.widgets.MoneyInput
import com.ellenia.toshiroSushi.R

import icepick.State

import kotlinx.android.synthetic.main.fragment_payment_methods.*

class PaymentMethodsFragment : BasePresenterFragment() {
	
	// Parsed by ColorUtil for the toolbar background in initViews.
	@State @JvmField var mToolbarColor: String = ""
	@State @JvmField var mTotal: String = ""
	// Stays null until a price is set.
	@State @JvmField var mTotalPrice: Double? = null
	@State @JvmField var mVoucherCode: String = ""
	
	@JvmField @BindView(R.id.coordinator) var mCoordinator: View? = null
	@JvmField @BindView(R.id.finishButton) var mFinishButton: View? = null
	@JvmField @BindView(R.id.payment_methods) var mRecyclerView: RecyclerView? = null
	@JvmField @BindView(R.id.change_container) var mChangeContainer: View? = null
	@JvmField @BindView(R.id.change_wrapper) var mChangeWrapper: TextInputLayout? = null
	@JvmField @BindView(R.id.change) var mChangeView: MoneyInput? = null
	@JvmField @BindView(R.id.no_change_checkbox) var mNoChangeCheckBox: CheckBox? = null
	
	// Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
	lateinit var analytics: Analytics
	
	// Closed and cleared by dismissDialog, from both enableView and onDestroyView.
	var dialog: Dialog? = null
	var adapter: PaymentMethodAdapter?= null
	@State @JvmField var mNoChange: Boolean = false
	@State @JvmField var mShowingCheckoutDone: Boolean = false
	private var dialogHolder: CheckoutDoneDialogBuilder.DialogHolder?= null
	
	companion object {
		
		/**
		 * Opens the profile screen listing the missing fields; its result comes back to
		 * onActivityResult.
		 */
		fun openCompleteProfile(fragment: PaymentMethodsFragment, fields: List<MissingField>) {
			// 7 is the request code checked again in onActivityResult
			fragment.startActivityForResult(IntentsFactory.openCompleteProfileToFinishOrder(fragment.appCompatActivity, fields), 7)
		}
		
		/**
		 * Casts the presenter, which holds because createPresenter builds a
		 * PaymentMethodsPresenter.
		 */
		fun finishOrder(fragment: PaymentMethodsFragment) {
			(fragment.presenter as PaymentMethodsPresenter).onFinishOrder()
		}
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// activity!! throws if the fragment is not attached.
		analytics = Analytics.create(activity!!)
	}
	
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_payment_methods, container, false)
	}
	
	public override fun createPresenter(): BasePresenter {
		return PaymentMethodsPresenter()
	}
	
	// The toolbar must become the support action bar before supportActionBar!! is read, or that
	// line throws.
	override fun initViews() {
		with(toolbar) {
			this.title = resources.getString(R.string.pay_on_delivery_with)
			this.setBackgroundColor(ColorUtil.parseColor(mToolbarColor))
		}
		appCompatActivity.setSupportActionBar(toolbar)
		appCompatActivity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
		toolbar.setNavigationOnClickListener {
			appCompatActivity.onBackPressed()
		}
		
		// onStart and onStop use adapter!!, so the adapter has to be built here before onStart
		// runs.
		adapter = PaymentMethodAdapter(this, mRecyclerView!!)
		mRecyclerView!!.layoutManager = LinearLayoutManager(appCompatActivity)
		mRecyclerView!!.adapter = adapter
		finishButtonLabel.text = resources.getString(R.string.finish_order)

		// Each toggle passes the new checked state to the presenter.
		mNoChangeCheckBox!!.setOnCheckedChangeListener { button, checked ->
			(presenter as PaymentMethodsPresenter).onToggleNoChangeNeed(checked)
		}

		finishButton.setOnClickListener {
			finishOrder(this@PaymentMethodsFragment)
		}
	}
	
	override fun onStart() {
		// The adapter's lifecycle follows the fragment's.
		super.onStart()
		adapter!!.onStart()
	}
	
	override fun onStop() {
		// The adapter is stopped before the fragment, the reverse of onStart.
		adapter!!.onStop()
		super.onStop()
	}
	
	override fun showMessage(errorMessage: String) {
		Snackbar.make(mCoordinator!!, errorMessage, Snackbar.LENGTH_LONG).show()
	}
	
	override fun onDestroyView() {
		// Closes any open dialog before the view goes away.
		dismissDialog()
		super.onDestroyView()
	}

	// Turns the list and finish button back on but turns the change container off, then closes any
	// open dialog.
	fun enableView() {
		mRecyclerView!!.isEnabled = true
		mFinishButton!!.isEnabled = true
		mChangeContainer!!.isEnabled = false
		dismissDialog()
	}
	
	private fun dismissDialog() {
		if (dialog != null) {
			dialog!!.dismiss()
			dialog = null
		}
	}
	
	// Not cancelable, so the user must pick a button: the positive one opens the profile screen,
	// the negative one only closes the dialog.
	fun showFillAdditionalUserInfoDialog(missingFields: List<MissingField>) {
		val builder: AlertDialog.Builder = AlertDialog.Builder(appCompatActivity, R.style.DeliveryAlertDialog)
		builder.setMessage(resources.getString(R.string.incomplete_profile))
			.setCancelable(false)
			.setPositiveButton(resources.getString(R.string.complete_profile), DialogInterface.OnClickListener { dialog, which ->
				openCompleteProfile(this@PaymentMethodsFragment, missingFields)
			})
			.setNegativeButton(resources.getString(R.string.cancel), DialogInterface.OnClickListener { dialog, which ->
				dialog.dismiss()
			})
			.show()
	}
	
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Only request 7 with RESULT_OK retries the order; a cancel or any other code is ignored.
		if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
			(presenter as PaymentMethodsPresenter).onFinishOrder()
		}
	}
	
	override fun getSnackbarAnchorView(): View? {
		return mCoordinator
	}

	override fun onDestroy() {
		// The ?. chain does nothing when there is no holder or no dialog.
		dialogHolder?.dialog?.dismiss()
		super.onDestroy()
	}
	
	fun setToolbarTitle(title: String) {
		toolbar.title = title
	}

	/**
	 * The order's note, kept from the cart, goes with the order.
	 */
	var note: String? = null

	// A null cart, or one without notes, leaves note as null.
	fun setCartWithItems(cartWithItems: CartWithItems?) {
		note = cartWithItems?.cart?.notes
	}

	// Does nothing while the adapter is still null, before initViews.
	fun selectPaymentMethod(id: Long?) {
		adapter?.selectPaymentMethod(id)
	}

	fun showRetrySnackMessage(message: String, retry: View.OnClickListener) {
		// LENGTH_INDEFINITE keeps the bar shown until retry is tapped or it is dismissed.
		Snackbar.make(mCoordinator!!, message, Snackbar.LENGTH_INDEFINITE).setAction(R.string.retry, retry).show()
	}

	override fun showLoading() {
		loading.visibility = View.VISIBLE
	}

	override fun hideLoading() {
		// Hiding the loader also re-enables the views and closes any dialog through enableView.
		enableView()
		loading.visibility = View.GONE
	}
}
