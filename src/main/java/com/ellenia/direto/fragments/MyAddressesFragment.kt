/*
 * Shows the signed-in user's saved addresses in a list, or a login prompt when the user is not
 * signed in, with a MyAddressesPresenter loading the data. initViews rebuilds the screen from two
 * @State fields, mStep and mIsLoadingVisible, and in the list step reuses the presenter's cached
 * addressesResponse instead of loading again. A reload starts in two ways: a local
 * "broadcast_login" broadcast that arrives between onStart and onStop, or a successful result from
 * the login screen that openLogin starts. The loading indicator is an item inside the adapter, so
 * showLoading and hideLoading work only after initViews has created the adapter.
 */
package com.ellenia.direto.fragments

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ellenia.direto.adapters.MyAddressAdapter
import com.ellenia.direto.base.BasePresenterFragment
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.extensions.tintBackground
import com.ellenia.direto.interfaces.AddressInterface
import com.ellenia.direto.interfaces.AddressParentInterface
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.presenters.MyAddressesPresenter
import com.ellenia.direto.utils.AppSettings
import com.ellenia.toshiroSushi.R

import icepick.State
import kotlinx.android.synthetic.main.fragment_my_addresses.*

import java.lang.ref.WeakReference

class MyAddressesFragment : BasePresenterFragment(), AddressInterface {

    /**
     * Created in initViews; every adapter!! call below depends on initViews having run first.
     */
    private var adapter: MyAddressAdapter? = null
    private var loginReceiver: BroadcastReceiver? = null
    private var parentRef: WeakReference<AddressParentInterface>? = null

    /**
     * Marked for Icepick state saving; initViews reads it to add or remove the adapter's loading
     * row again.
     */
    @JvmField
    @State
    var mIsLoadingVisible = false

    /**
     * Starts at NOT_LOGGED. showAddresses switches it to ADDRESSES_LIST and showNotLoggedView
     * switches it back, and initViews uses it to choose which view to rebuild.
     */
    @JvmField
    @State
    var mStep = MyAddressesFragment.CurrentStep.NOT_LOGGED

    enum class CurrentStep {
        NOT_LOGGED, ADDRESSES_LIST
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_addresses, container, false)
    }

    override fun createPresenter(): BasePresenter = MyAddressesPresenter()

    override fun onStart() {
        super.onStart()

        val filter = IntentFilter()
        filter.addAction("broadcast_login")

        loginReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Addresses are reloaded on a login broadcast only when the fragment is added and a presenter
                // exists. A broadcast that arrives before the presenter is created is dropped.
                if (isAdded && presenter != null) {
                    val myAddressesPresenter = presenter as MyAddressesPresenter
                    myAddressesPresenter.loadAddresses()
                }
            }
        }
        // Registered with LocalBroadcastManager, so it receives only broadcasts sent inside the
        // app through that manager. Each onStart registers a new receiver, and the matching onStop
        // unregisters it.
        LocalBroadcastManager.getInstance(appCompatActivity).registerReceiver(loginReceiver!!, filter)
    }

    override fun onStop() {
        loginReceiver?.let {
            LocalBroadcastManager.getInstance(appCompatActivity).unregisterReceiver(it)
        }
        super.onStop()
    }

    override fun initViews() {
        adapter = MyAddressAdapter(this)
        my_addresses_recyclerView.layoutManager = LinearLayoutManager(appCompatActivity)
        my_addresses_recyclerView.adapter = adapter

        // The prompt is hidden first and shown again only in the NOT_LOGGED branch below, so the
        // list step never leaves it visible.
        hideNotLoggedView()

        if (mIsLoadingVisible) {
            showLoading()
        } else {
            hideLoading()
        }

        when (mStep) {
            MyAddressesFragment.CurrentStep.ADDRESSES_LIST -> {
                val myAddressesPresenter = presenter as MyAddressesPresenter

                // Each missing level (response, data or addresses) falls back to an empty list.
                // For example, a response whose data is null gives an empty list, which
                // showAddresses turns into the "no registered addresses" view.
                val addresses = if (myAddressesPresenter.addressesResponse == null) {
                    ArrayList<Address>()
                } else if (myAddressesPresenter.addressesResponse!!.data == null) {
                    ArrayList<Address>()
                } else if (myAddressesPresenter.addressesResponse!!.data!!.addresses == null) {
                    ArrayList<Address>()
                } else {
                    myAddressesPresenter.addressesResponse!!.data!!.addresses
                }

                showAddresses(addresses)
            }
            MyAddressesFragment.CurrentStep.NOT_LOGGED -> showNotLoggedView()
        }

        login_button.tintBackground(AppSettings.default.primaryColor)
        login_button.setOnClickListener {
            openLogin(this)
        }
    }

    override fun showLoading() {
        mIsLoadingVisible = true
        adapter!!.addLoadingItem()
    }

    override fun hideLoading() {
        mIsLoadingVisible = false
        adapter!!.removeLoadingItem()
    }

    /**
     * A result with RESULT_OK hides the login prompt and reloads. Other request codes and results
     * are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // 3 is the request code used when opening the login screen
            if (requestCode == 3) {
                hideNotLoggedView()
                val myAddressesPresenter = presenter as MyAddressesPresenter
                myAddressesPresenter.loadAddresses()
            }
        }
    }

    override fun getSnackbarAnchorView(): View? = my_addresses_container

    override fun showError(error: String) {
        Snackbar.make(my_addresses_container, error, Snackbar.LENGTH_LONG).show()
    }

    /**
     * The step is recorded even for an empty list, so a recreated fragment returns to the list or
     * empty view rather than the login prompt. For an empty list it returns before setAddresses,
     * so the adapter keeps whatever it held before.
     */
    fun showAddresses(addresses: List<Address>?) {
        mStep = MyAddressesFragment.CurrentStep.ADDRESSES_LIST

        if (addresses!!.isEmpty()) {
            showEmptyView()
            return
        }

        hideEmptyView()

        adapter!!.setAddresses(addresses)
    }

    private fun showEmptyView() {
        empty_view_text.text = resources.getString(R.string.no_registered_addresses)
        my_addresses_empty_view.visibility = View.VISIBLE
    }

    private fun hideEmptyView() {
        my_addresses_empty_view.visibility = View.GONE
    }

    fun showNotLoggedView() {
        mStep = MyAddressesFragment.CurrentStep.NOT_LOGGED
        not_logged_container.visibility = View.VISIBLE
    }

    fun hideNotLoggedView() {
        not_logged_container.visibility = View.GONE
    }

    /**
     * Held weakly, so this fragment does not keep the parent alive.
     */
    override fun setParent(api: AddressParentInterface) {
        parentRef = WeakReference(api)
    }

    companion object {

        /**
         * The result comes back to this fragment's onActivityResult, which matches request code 3.
         */
        fun openLogin(fragment: MyAddressesFragment) {
            fragment.startActivityForResult(IntentsFactory.loginIntent(fragment.appCompatActivity), 3)
        }
    }
}
