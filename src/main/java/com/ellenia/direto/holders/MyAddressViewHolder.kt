/*
 * Shows one saved address in the address list and, on tap, returns it to the calling activity.
 * ButterKnife fills the title and subtitle views in init. bind caches the address and sets the
 * click listener, and onClick reads that cached address, so bind must run before any click.
 */
package com.ellenia.direto.holders

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.ellenia.direto.R
import com.ellenia.direto.adapters.MyAddressAdapter
import com.ellenia.direto.extensions.firebaseAnalytics
import com.ellenia.direto.extensions.trackEvent
import com.ellenia.direto.fragments.AddressParentFragment
import com.ellenia.direto.fragments.MyAddressesFragment
import com.ellenia.direto.presenters.MyAddressesPresenter
import com.ellenia.direto.utils.Utils

open class MyAddressViewHolder(
        view: View,
        private val fragment: MyAddressesFragment)
    : BaseViewHolder<MyAddressAdapter.MyAddressItem>(view), View.OnClickListener {

    @BindView(R.id.title)
    protected lateinit var mTitle: TextView
    @BindView(R.id.subtitle)
    protected lateinit var mSubtitle: TextView

    private lateinit var address: MyAddressAdapter.MyAddress

    init {
        ButterKnife.bind(this, view)
    }

    override fun bind(item: MyAddressAdapter.MyAddressItem) {
        // Throws ClassCastException for any MyAddressItem that is not a MyAddress.
        address = item as MyAddressAdapter.MyAddress

        mTitle.text = address.title

        // An empty subtitle is set to GONE so the title takes its space; otherwise it is made
        // VISIBLE again because holders are reused.
        if (address.subtitle.isEmpty()) {
            mSubtitle.visibility = View.GONE
        } else {
            mSubtitle.visibility = View.VISIBLE
            mSubtitle.text = address.subtitle
        }
        itemView.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        fragment.apply {
            // This local is the inner value of the cached MyAddress and shadows the holder field
            // for the rest of the block.
            val address = this@MyAddressViewHolder.address.address
            firebaseAnalytics().trackEvent("address", "saved_select_address")
            with(presenter as MyAddressesPresenter) {
                // The address is saved only when store is null or empty, under mStoreId, which
                // throws if null. The callback is empty, so the activity finishes without waiting
                // for the save.
                if (Utils.isNullOrEmpty(store)) {
                    mAddressRepository.saveAddress(address, mStoreId!!) {}
                }
            }
            // The picked address goes back to the caller under AddressParentFragment.EXTRA_ADDRESS
            // before the activity finishes with RESULT_OK.
            val returnIntent = Intent()
            returnIntent.putExtra(AddressParentFragment.EXTRA_ADDRESS, address)
            // activity!! throws if the fragment is detached at click time.
            activity!!.setResult(Activity.RESULT_OK, returnIntent)
            activity!!.finish()
        }
    }
}
