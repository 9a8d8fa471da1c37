/*
 * Lists the user's past orders inside a StoreParentFragment, using the view model and data binding
 * set up by BaseFragment. observeViewModel binds the view model, flattens each order list into
 * adapter rows and closes the parent's active dialog when the close flag fires. onViewCreated
 * wires the list, tints the toolbar, the bell icon and the menu button with
 * AppSettings.default.primaryColor, and makes the menu button return the parent to its current
 * tab.
 */
package com.ellenia.direto.fragments

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.ellenia.direto.adapters.OrderAdapter
import com.ellenia.direto.databinding.LastOrdersFragmentBinding
import com.ellenia.direto.extensions.tintBackground
import com.ellenia.direto.model.toRows
import com.ellenia.direto.utils.AppSettings
import com.ellenia.direto.viewmodel.LastOrdersViewModel
import com.ellenia.toshiroSushi.R
import com.jakewharton.rxbinding.view.clicks

class LastOrdersFragment : BaseFragment<LastOrdersViewModel, LastOrdersFragmentBinding>() {

    override val viewModelClass: Class<LastOrdersViewModel> = LastOrdersViewModel::class.java

    override val layoutId = R.layout.last_orders_fragment

    /**
     * Built on first use from viewModel, so it must not be touched before the view model is
     * available.
     */
    private val adapter by lazy { OrderAdapter(viewModel) }

    override fun observeViewModel() {

        binding.viewModel = viewModel

        viewModel.orders.observe(this, Observer { orders ->
            if(orders != null && orders.isNotEmpty()) {
                // Each order becomes one or more rows via toRows; a null or empty list leaves the
                // rows already shown in place.
                adapter.setItems(orders.flatMap { it.toRows() })
            }
        })

        viewModel.shouldClose.observe(
                this,
                Observer { closeflag ->
                    if(closeflag == null) return@Observer
                    // Requires the parent fragment to be a StoreParentFragment, or the cast throws
                    // when the close flag fires.
                    val parentFragment = parentFragment as StoreParentFragment
                    // Runs for any non-null flag value, whether true or false.
                    parentFragment.dismissActiveDialog()
                }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Ids and the layout come from different R classes, so both must define the matching
        // resources.
        val rv = view.findViewById<RecyclerView>(com.ellenia.direto.R.id.lastOrdersRecyclerView)
        rv.layoutManager = LinearLayoutManager(context)

        (view.findViewById<RecyclerView>(com.ellenia.direto.R.id.lastOrdersRecyclerView)).setAdapter(adapter)
        (view.findViewById<RecyclerView>(com.ellenia.direto.R.id.lastOrdersRecyclerView)).setItemAnimator(null)
        val toolbar = view.findViewById<Toolbar>(com.ellenia.direto.R.id.toolbar)
        toolbar.setBackgroundColor(AppSettings.default.primaryColor)
        val icon = resources.getDrawable(R.drawable.ic_bell)
        val wrappedDrawable = DrawableCompat.wrap(icon.mutate())
        // Mutating and wrapping first lets the bell take the primary color without tinting the
        // shared drawable used elsewhere.
        DrawableCompat.setTint(wrappedDrawable, AppSettings.default.primaryColor)
        (view.findViewById<ImageView>(com.ellenia.direto.R.id.iconImageView)).setImageDrawable(wrappedDrawable)
        // The same primary color is used for the toolbar, the icon and the button so the whole
        // screen takes one brand color.
        val backgroundTint = AppSettings.default.primaryColor
        view.findViewById<Button>(com.ellenia.direto.R.id.menuButton).tintBackground(backgroundTint)

        // go back to the store tab
        view.findViewById<Button>(com.ellenia.direto.R.id.menuButton).clicks().subscribe {
               // Like the close handler, this cast throws if the parent is not a
               // StoreParentFragment.
               val parent = parentFragment as StoreParentFragment
               val bottomNavigation = parent.view!!.findViewById<AHBottomNavigation>(com.ellenia.direto.R.id.bottom_navigation)
               // The bar is moved and the parent's handler is called with the same index, so the
               // bar and the shown tab stay in step.
               bottomNavigation.setCurrentItem(parent.currentTabSelected)
               parent.onTabSelected(parent.currentTabSelected)
           }

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
