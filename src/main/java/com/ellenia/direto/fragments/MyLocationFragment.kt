/*
 * Lets the user pick an address near their current location, moving through three steps that the
 * presenter stores: NO_GPS shows a prompt to turn on location, LOCATION_LIST shows nearby
 * addresses, and SECOND shows an AddressSecondStepFragment child for mAddress. initViews chooses
 * the view from the presenter's step. requestLocation, the empty-view button and the GPS-dialog
 * result in onActivityResult ask the presenter to fetch a location or enable GPS. Each show method
 * sets currentStep and switches the empty view, the list and the child container so that one of
 * them is visible. A chosen address goes to the parent held in parentRef.
 */
package com.ellenia.direto.fragments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ellenia.direto.adapters.NearbyAddressAdapter
import com.ellenia.direto.base.BasePresenterFragment
import com.ellenia.direto.extensions.firebaseAnalytics
import com.ellenia.direto.extensions.trackEvent
import com.ellenia.direto.extensions.tintBackground
import com.ellenia.direto.interfaces.AddressInterface
import com.ellenia.direto.interfaces.AddressParentInterface
import com.ellenia.direto.interfaces.AddressSecondStepParent
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.presenters.MyLocationPresenter
import com.ellenia.direto.utils.AppSettings
import com.ellenia.toshiroSushi.R

import icepick.State
import kotlinx.android.synthetic.main.fragment_my_location.*

import java.lang.ref.WeakReference

class MyLocationFragment : BasePresenterFragment(), AddressInterface, AddressSecondStepParent {

    /**
     * Created in initViews and filled by showNearbyAddresses and showLocationList.
     */
    private var adapter: NearbyAddressAdapter? = null
    private var parentRef: WeakReference<AddressParentInterface>? = null

    /**
     * Saved so that a fragment recreated in the SECOND step can rebuild the child with the same
     * address; when it is null, a new Address() is used instead.
     */
    @JvmField
    @State
    var mAddress: Address? = null

    @JvmField
    @State
    var mIsLoadingVisible: Boolean = false

    // The current step is kept by the presenter
    private var currentStep: MyLocationPresenter.CurrentStep
        get() = (presenter as MyLocationPresenter).step
        set(step) {
            (presenter as MyLocationPresenter).step = step
        }

    @JvmField
    @State
    var mWentToNextTab: Boolean? = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_location, container, false)
    }

    override fun createPresenter(): BasePresenter = MyLocationPresenter()

    override fun initViews() {
        // Read only in the NO_GPS branch below. If permission is granted, the location is
        // requested again; otherwise the turn-on-GPS prompt is shown.
        val permissionStatus = ContextCompat.checkSelfPermission(appCompatActivity, Manifest.permission.ACCESS_FINE_LOCATION)

        if (mIsLoadingVisible) {
            showLoading()
        } else {
            hideLoading()
        }

        my_location_recyclerView.layoutManager = LinearLayoutManager(appCompatActivity)
        adapter = NearbyAddressAdapter(this)
        my_location_recyclerView.adapter = adapter

        when (currentStep) {
            MyLocationPresenter.CurrentStep.SECOND -> showSecondStep(if (mAddress == null) Address() else mAddress!!)

            MyLocationPresenter.CurrentStep.LOCATION_LIST -> {
                val addresses = (presenter as MyLocationPresenter).getNearbyAddresses()
                showNearbyAddresses(addresses)
            }
            MyLocationPresenter.CurrentStep.NO_GPS -> if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
                requestLocation()
            } else {
                showGpsDisabled()
            }
        }

        pin_drop.setColorFilter(AppSettings.default.primaryColor)

        empty_view_button.tintBackground(AppSettings.default.primaryColor)
        // This listener is set after the step switch, so it replaces the listener that
        // showGpsDisabled may have set above. A later showGpsDisabled call changes it back to a
        // direct fetchLocation.
        empty_view_button.setOnClickListener { onEnableGpsClick(this) }
    }

    /**
     * hideEmptyView runs before the step check, so the list becomes visible even when no fetch
     * follows. The presenter fetches only when the step is NO_GPS.
     */
    fun requestLocation() {
        hideEmptyView()

        if (currentStep == MyLocationPresenter.CurrentStep.LOCATION_LIST || currentStep == MyLocationPresenter.CurrentStep.SECOND) {
            return
        }

        (presenter as MyLocationPresenter).fetchLocation()
    }

    /**
     * loadingEnabled is shared by every instance. When it is false this does nothing, while
     * hideLoading always hides the indicator.
     */
    override fun showLoading() {
        if (MyLocationFragment.loadingEnabled) {
            mIsLoadingVisible = true
            loading.visibility = View.VISIBLE
        }
    }

    override fun hideLoading() {
        mIsLoadingVisible = false
        loading.visibility = View.GONE
    }

    override fun showError(error: String) {
        Snackbar.make(my_location_container, error, Snackbar.LENGTH_LONG).show()
    }

    fun showNearbyAddresses(addresses: List<Address>) {
        currentStep = MyLocationPresenter.CurrentStep.LOCATION_LIST
        empty_view_container.visibility = View.GONE
        removeSecondStep()
        my_location_recyclerView.visibility = View.VISIBLE
        adapter!!.setAddresses(addresses)
    }

    fun showSecondStep(address: Address) {
        currentStep = MyLocationPresenter.CurrentStep.SECOND
        mAddress = address
        empty_view_container.visibility = View.GONE
        my_location_recyclerView.visibility = View.GONE

        // The child is added only when the container is empty, so a repeated call does not stack a
        // second copy while one is still attached.
        if (childFragmentManager.findFragmentById(com.ellenia.direto.R.id.second_step_container) == null) {
            val fragment = AddressSecondStepFragment.newInstance(appCompatActivity,
                    if (mAddress == null) Address() else mAddress!!,
                    false, arguments!!) as AddressSecondStepFragment
            fragment.source = "gps_select_address"
            childFragmentManager.beginTransaction()
                    .add(com.ellenia.direto.R.id.second_step_container, fragment)
                    .commit()
        }
    }

    /**
     * Does nothing when no child is in the container, so callers can use it in any step.
     */
    private fun removeSecondStep() {
        val fragment = childFragmentManager.findFragmentById(com.ellenia.direto.R.id.second_step_container)

        if (fragment != null) {
            childFragmentManager.beginTransaction().remove(fragment).commit()
        }
    }

    /**
     * Unlike showNearbyAddresses, this takes no list and reads the nearby addresses from the
     * presenter again. It also removes the child fragment after the list is filled.
     */
    override fun showLocationList() {
        currentStep = MyLocationPresenter.CurrentStep.LOCATION_LIST
        empty_view_container.visibility = View.GONE
        my_location_recyclerView.visibility = View.VISIBLE
        val addresses = (presenter as MyLocationPresenter).getNearbyAddresses()
        adapter!!.setAddresses(addresses)
        removeSecondStep()
    }

    /**
     * Dropped silently if no parent was set or the parent has already been collected.
     */
    override fun onAddressSelected(address: Address) {
        parentRef?.get()?.onAddressChosen(address)
    }

    /**
     * Sets NO_GPS and shows the turn-on-GPS text, and hides both the list and any second-step
     * child.
     */
    fun showGpsDisabled() {
        hideLoading()
        empty_view_container.visibility = View.VISIBLE
        currentStep = MyLocationPresenter.CurrentStep.NO_GPS
        empty_view_description.setText(R.string.turn_on_gps_description)
        empty_view_button.setText(R.string.turn_on_gps)
        my_location_recyclerView.visibility = View.GONE
        removeSecondStep()
        empty_view_button.setOnClickListener { (presenter as MyLocationPresenter).fetchLocation() }
    }

    fun hideEmptyView() {
        empty_view_container.visibility = View.GONE
        my_location_recyclerView.visibility = View.VISIBLE
    }

    override fun setParent(api: AddressParentInterface) {
        parentRef = WeakReference(api)
    }

    /**
     * RESULT_OK shows loading and fetches the location. Any other result code goes back to the GPS
     * prompt.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1 is the request code of the GPS settings dialog
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                showLoading()
                (presenter as MyLocationPresenter).fetchLocation()
            } else {
                showGpsDisabled()
            }
        }
    }

    companion object {
        /**
         * A companion field, so its value is shared by every MyLocationFragment.
         */
        private var loadingEnabled = true

        /**
         * Logs the "address"/"enable_gps" analytics event before asking the presenter to enable
         * GPS.
         */
        fun onEnableGpsClick(fragment: MyLocationFragment) {
            firebaseAnalytics().trackEvent("address", "enable_gps")
            (fragment.presenter as MyLocationPresenter).enableGps()
        }
    }
}
