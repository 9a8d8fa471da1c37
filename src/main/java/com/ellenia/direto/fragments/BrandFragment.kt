/*
 * Shows a brand's name, logo and store list, filling the toolbar, texts and RecyclerView from the
 * LiveData fields of BrandViewModel. The app version check started in onCreate can later call
 * showAppUpdateDialog back. observeViewModel routes each LiveData value to a private binder, while
 * onViewCreated sets up the list, colours and toolbar. The filter menu item hands control back to
 * the view model.
 */
package com.ellenia.direto.fragments

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.ellenia.direto.R
import com.ellenia.direto.adapters.BrandAdapter
import com.ellenia.direto.base.DeliveryImageUrl
import com.ellenia.direto.databinding.BrandFragmentBinding
import com.ellenia.direto.decorators.DefaultDividerItemDecoration
import com.ellenia.direto.extensions.firebaseAnalytics
import com.ellenia.direto.extensions.trackEvent
import com.ellenia.direto.extensions.setCurrentScreen
import com.ellenia.direto.extensions.tintBackground
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.utils.AppSettings
import com.ellenia.direto.utils.AppVersionChecker
import com.ellenia.direto.utils.UpdateAppDialog
import com.ellenia.direto.utils.UpdateAppDialogShower
import com.ellenia.direto.viewmodel.BrandViewModel
import kotlinx.android.synthetic.main.brand_fragment.*

class BrandFragment : BaseFragment<BrandViewModel, BrandFragmentBinding>(), UpdateAppDialogShower {
    override val viewModelClass = BrandViewModel::class.java
    override val layoutId = R.layout.brand_fragment

    // Lazy, so the checker is built on its first use in onCreate.
    private val appVersionChecker by lazy { AppVersionChecker() }
    // One adapter instance is shared by the RecyclerView set up in onViewCreated and by the
    // observers that push stores and the header flag into it.
    private val adapter by lazy { BrandAdapter(viewModel) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appVersionChecker.checkAppVersion(this)
    }

    override fun observeViewModel() {
        with(viewModel) {
            brandName.observe(this@BrandFragment, Observer { bindTitle(it) })
            brandLogo.observe(this@BrandFragment, Observer { loadLogo(it) })
            stores.observe(this@BrandFragment, Observer { setStores(it) })
            // A null value falls back to true, so the header is shown unless the flag is
            // explicitly false.
            nearFilterDisabled.observe(this@BrandFragment, Observer { this@BrandFragment.adapter.showHeader = it ?: true })
            errorMessage.observe(this@BrandFragment, Observer {
                // A non-null message shows an error with a retry action; a null message shows the
                // default error instead.
                it?.let { showErrorWithRetry(it, retryClickListener) } ?: showDefaultError()
            })
        }

        binding.viewModel = viewModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        storeRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DefaultDividerItemDecoration(context))
            // The qualified name is needed because inside apply a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@BrandFragment.adapter
        }

        buttonYes.tintBackground(AppSettings.default.primaryColor)
        toolbar.setBackgroundColor(AppSettings.default.primaryColor)

        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater?.inflate(R.menu.brand_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        // Only the filter item is handled; the return value is always the superclass result, even
        // for the filter.
        when (item?.itemId) {
            R.id.filter -> {
                viewModel.onFilterStores(activity)
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so each return to this screen logs another view.
        firebaseAnalytics().setCurrentScreen(activity, "brand")
        firebaseAnalytics().trackEvent("brand", "view")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun bindTitle(title: String?) {
        toolbar.title = title
        // The title is the format argument for both strings and is passed unchanged when null.
        textAsk.text = getString(R.string.find_nearest_store, title)
        textExplanation.text = getString(R.string.ask_gps_for_order, title)
    }

    private fun loadLogo(url: String?) {
        val options = RequestOptions().centerCrop().transforms(RoundedCorners(30))


        // Glide.with(fragment) ties the request to this fragment's lifecycle.
        Glide.with(this@BrandFragment)
            .load(DeliveryImageUrl(url))
            .apply(options)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(logoImageView)
    }

    private fun setStores(newData: List<Store>?) {
        toolbar.tintBackground(AppSettings.default.primaryColor)
        // A null list becomes empty, and notifyDataSetChanged redraws every row.
        adapter.stores = newData ?: emptyList()
        adapter.notifyDataSetChanged()
    }

    companion object {}

    override fun showAppUpdateDialog() {
        // The version check can answer after the fragment is detached, so the dialog is shown only
        // while the fragment is added and has an activity.
        if(isAdded)
            activity?.let { UpdateAppDialog.show(it) }
    }

}
