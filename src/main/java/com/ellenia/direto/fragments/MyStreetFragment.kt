/*
 * Searches addresses by street name. A tap on search calls the web service, and the matches go
 * into an AutoCompleteAdapter. showSecondStep hides the search form and puts an
 * AddressSecondStepFragment into a child container; showLocationList removes it and shows the form
 * again. A finished address goes through onAddressSelected to the parent given in setParent. Only
 * one request is tracked at a time: the running subscription is cancelled by a new search and when
 * the view is destroyed.
 */
package com.ellenia.direto.fragments

import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.ellenia.direto.adapters.AutoCompleteAdapter
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.extensions.tintBackground
import com.ellenia.direto.interfaces.AddressInterface
import com.ellenia.direto.interfaces.AddressParentInterface
import com.ellenia.direto.interfaces.AddressSecondStepParent
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.utils.AppSettings
import com.ellenia.toshiroSushi.R
import rx.Subscription
import java.lang.ref.WeakReference

/**
 * Finds addresses by the name of their street; the chosen one is completed in the second step.
 */
class MyStreetFragment : Fragment(), AddressInterface, AddressSecondStepParent {

    /**
     * Held weakly, so this fragment does not keep its parent alive. Until setParent is called, or
     * once the parent is collected, onAddressSelected drops the address silently.
     */
    private var parentRef: WeakReference<AddressParentInterface>? = null
    private var subscription: Subscription? = null
    /**
     * The adapter is given this fragment, so it can call back into the fragment.
     */
    private val adapter = AutoCompleteAdapter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_my_street, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.addresses)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        val search = view.findViewById<Button>(R.id.search_button)
        search.tintBackground(AppSettings.default.primaryColor)
        search.setOnClickListener { searchStreet(view.findViewById<EditText>(R.id.street).text.toString()) }
    }

    private fun searchStreet(street: String) {
        // Blank input sends no request and gives no feedback.
        if (street.isBlank()) return
        // Cancels the earlier search, so a slower, older response cannot overwrite the newer
        // results.
        subscription?.unsubscribe()
        val webservices = DeliveryApplication.getInstance().webservices
        val store = AppSettings.default.store
        // With a store configured, the store is included in the request; otherwise only the brand
        // is sent.
        val request = if (store != null) webservices.addressByStreet(AppSettings.default.brand, store, street)
        else webservices.addressByStreet(AppSettings.default.brand, street)
        // The spinner is shown before subscribing; the view must exist at this point.
        view!!.findViewById<View>(R.id.loading).visibility = View.VISIBLE
        // doAfterTerminate hides the spinner after both success and error, using a safe call
        // because the view may be gone by then.
        subscription = request.compose(DefaultSchedulers.create())
                .doAfterTerminate { view?.findViewById<View>(R.id.loading)?.visibility = View.GONE }
                .subscribe({ response ->
                    val addresses = response.data?.addresses.orEmpty()
                    // The list is replaced even when the result is empty, so stale matches from an
                    // earlier search disappear.
                    adapter.setAddresses(addresses)
                    // With no matches, the server's message is shown, or a default "no address
                    // found" text when the server sent none.
                    if (addresses.isEmpty()) showError(response.message ?: getString(R.string.no_address_found))
                }, { showError(getString(R.string.generic_error)) })
    }

    fun showSecondStep(address: Address) {
        // The form is hidden, and replace swaps out anything already in the container, so a second
        // pick does not stack two forms.
        view!!.findViewById<View>(R.id.street_form).visibility = View.GONE
        childFragmentManager.beginTransaction()
                .replace(R.id.second_step_container,
                        AddressSecondStepFragment.newInstance(activity as AppCompatActivity, address, false, arguments ?: Bundle())
                                .apply { (this as AddressSecondStepFragment).source = "street_select_address" })
                .commit()
    }

    override fun showLocationList() {
        // Removes the second step if one is showing, then brings back the form; the earlier
        // matches are still in the adapter.
        childFragmentManager.findFragmentById(R.id.second_step_container)?.let {
            childFragmentManager.beginTransaction().remove(it).commit()
        }
        view!!.findViewById<View>(R.id.street_form).visibility = View.VISIBLE
    }

    override fun onAddressSelected(address: Address) {
        // Forwards the address only if the parent is still reachable.
        parentRef?.get()?.onAddressChosen(address)
    }

    private fun showError(error: String) {
        view?.let { Snackbar.make(it, error, Snackbar.LENGTH_LONG).show() }
    }

    override fun setParent(parent: AddressParentInterface) {
        parentRef = WeakReference(parent)
    }

    override fun onDestroyView() {
        // Unsubscribing here stops a late response from reaching the adapter or a snackbar after
        // the view is gone.
        subscription?.unsubscribe()
        super.onDestroyView()
    }
}
