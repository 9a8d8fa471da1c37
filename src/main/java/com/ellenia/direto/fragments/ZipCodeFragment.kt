/*
 * Shows a zip-code form whose search button passes the typed text to ZipCodePresenter.onSearchZip.
 * onAddressFound then either shows the response's message in a snackbar or hides the form and puts
 * an AddressSecondStepFragment in second_step_container. The fragment also hosts that second step:
 * showLocationList removes the step and brings the form back, and onAddressSelected passes the
 * confirmed address to the parent given through setParent. Every view lookup uses view!!, so these
 * methods must only run while the fragment's view exists.
 */
package com.ellenia.direto.fragments

import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.design.widget.TextInputLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.ellenia.direto.base.BasePresenterFragment
import com.ellenia.direto.extensions.tintBackground
import com.ellenia.direto.interfaces.AddressInterface
import com.ellenia.direto.interfaces.AddressParentInterface
import com.ellenia.direto.interfaces.AddressSecondStepParent
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.wrapper.AddressResponse
import com.ellenia.direto.presenters.ZipCodePresenter
import com.ellenia.direto.utils.AppSettings
import com.ellenia.toshiroSushi.R
import java.lang.ref.WeakReference

/**
 * Finds the address of a zip code; the second step then completes it with its number.
 */
class ZipCodeFragment : BasePresenterFragment(), AddressInterface, AddressSecondStepParent {

    /**
     * A weak reference does not keep the parent alive; while it is unset or cleared,
     * onAddressSelected does nothing.
     */
    private var parentRef: WeakReference<AddressParentInterface>? = null

    /**
     * The base fragment keeps this presenter, and the click listener casts it back to
     * ZipCodePresenter.
     */
    override fun createPresenter(): BasePresenter = ZipCodePresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_zip_code, container, false)

    override fun initViews() {
        val search = view!!.findViewById<Button>(R.id.search_button)
        search.tintBackground(AppSettings.default.primaryColor)
        // The field is read when the button is clicked, so the search uses the text shown at that
        // moment.
        search.setOnClickListener {
            (presenter as ZipCodePresenter).onSearchZip(view!!.findViewById<EditText>(R.id.zip_code).text.toString())
        }
    }

    fun showZipError(error: String) {
        // The error shows under the zip field through its TextInputLayout wrapper, and
        // hideZipError clears it with null.
        view!!.findViewById<TextInputLayout>(R.id.zip_code_wrapper).error = error
    }

    fun hideZipError() {
        view!!.findViewById<TextInputLayout>(R.id.zip_code_wrapper).error = null
    }

    /**
     * A failed lookup that still found the address says why with its message.
     */
    fun onAddressFound(response: AddressResponse, isFail: Boolean) {
        // On failure the form stays visible so the user can search again.
        if (isFail) {
            showError(response.message ?: getString(R.string.generic_error))
            return
        }
        // Hiding the form leaves the second step as the only step on screen until showLocationList
        // shows the form again.
        view!!.findViewById<View>(R.id.zip_code_form).visibility = View.GONE
        // replace swaps out the step left by an earlier search instead of stacking a second one. A
        // successful response must carry data and an address, or the !! throws. The fragment's own
        // arguments, or an empty Bundle, go to the step.
        childFragmentManager.beginTransaction()
                .replace(R.id.second_step_container,
                        AddressSecondStepFragment.newInstance(appCompatActivity, response.data!!.address!!, false, arguments ?: Bundle())
                                .apply { (this as AddressSecondStepFragment).source = "zipcode_select_address" })
                .commit()
    }

    override fun showLocationList() {
        // A missing step is skipped, but the form is shown either way.
        childFragmentManager.findFragmentById(R.id.second_step_container)?.let {
            childFragmentManager.beginTransaction().remove(it).commit()
        }
        view!!.findViewById<View>(R.id.zip_code_form).visibility = View.VISIBLE
    }

    override fun onAddressSelected(address: Address) {
        parentRef?.get()?.onAddressChosen(address)
    }

    override fun showLoading() {
        view!!.findViewById<View>(R.id.loading).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        view!!.findViewById<View>(R.id.loading).visibility = View.GONE
    }

    /**
     * A long Snackbar anchored to this fragment's view.
     */
    override fun showError(error: String) {
        Snackbar.make(view!!, error, Snackbar.LENGTH_LONG).show()
    }

    override fun setParent(parent: AddressParentInterface) {
        parentRef = WeakReference(parent)
    }
}
