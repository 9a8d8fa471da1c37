/*
 * Hosts the address picker: a toolbar whose title comes from the arguments, and a pager of four
 * tabs created on demand from the tabs list. Each tab gets a copy of this fragment's arguments and
 * is linked back to this fragment when it attaches. Whichever tab picks an address calls
 * onAddressChosen, which sets the activity's result under EXTRA_ADDRESS and finishes the activity.
 */
package com.ellenia.direto.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ellenia.direto.extensions.setupToolbar
import com.ellenia.direto.interfaces.AddressInterface
import com.ellenia.direto.interfaces.AddressParentInterface
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.utils.AppSettings
import com.ellenia.toshiroSushi.R

/**
 * The address picker: tabs for the saved addresses, the current location, a zip code and a
 * street. The address chosen in any of them is the screen's result, under EXTRA_ADDRESS.
 */
class AddressParentFragment : Fragment(), AddressParentInterface {

    /**
     * The list order is the tab order. Each pair holds a title resource and a factory, so a tab
     * fragment is only built when the pager asks for that position.
     */
    private val tabs: List<Pair<Int, () -> Fragment>> = listOf(
            R.string.my_addresses to { MyAddressesFragment() },
            R.string.my_location to { MyLocationFragment() },
            R.string.zip_code to { ZipCodeFragment() },
            R.string.street to { MyStreetFragment() })

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_address_parent, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        // Missing arguments, or a missing flag, count as not billing. A "title" argument overrides
        // both default titles.
        val billing = arguments?.getBoolean("billing", false) ?: false
        toolbar.title = arguments?.getString("title")
                ?: getString(if (billing) R.string.choose_billing_address else R.string.choose_address)
        toolbar.setBackgroundColor(AppSettings.default.primaryColor)
        toolbar.setupToolbar(activity as AppCompatActivity)

        val pager = view.findViewById<ViewPager>(R.id.viewpager)
        pager.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getCount() = tabs.size

            // Each tab gets the picker's arguments (the billing flag).
            override fun getItem(position: Int): Fragment =
                    tabs[position].second().apply { arguments = Bundle(this@AddressParentFragment.arguments ?: Bundle()) }

            // Titles are read from the same pairs as the fragments, so each title always matches
            // its tab.
            override fun getPageTitle(position: Int): CharSequence = getString(tabs[position].first)
        }
        view.findViewById<TabLayout>(R.id.tabs).setupWithViewPager(pager)
    }

    /**
     * Every tab reports here, also one restored by the fragment manager.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        (childFragment as? AddressInterface)?.setParent(this)
    }

    override fun onAddressChosen(address: Address) {
        activity?.apply {
            // Runs only while an activity is attached; without one the chosen address is dropped.
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_ADDRESS, address))
            finish()
        }
    }

    companion object {
        /**
         * The key of the chosen address in the picker's result.
         */
        const val EXTRA_ADDRESS = "address"
    }
}
