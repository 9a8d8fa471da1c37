package com.ellenia.direto.fragments

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.Button
import com.ellenia.direto.adapters.OrderAdapter
import com.ellenia.direto.databinding.OrderFragmentBinding
import com.ellenia.direto.extensions.setupToolbar
import com.ellenia.direto.extensions.tintBackground
import com.ellenia.direto.model.toRows
import com.ellenia.direto.utils.AppSettings
import com.ellenia.direto.viewmodel.OrderViewModel
import com.ellenia.toshiroSushi.R

/**
 * One order: its number, status, items, address and totals, in the rows the last orders show
 * too, and a button that fills the cart with its items again when the order can be repeated.
 */
class OrderFragment : BaseFragment<OrderViewModel, OrderFragmentBinding>() {

    override val viewModelClass = OrderViewModel::class.java

    override val layoutId = R.layout.order_fragment

    /**
     * Made once per fragment, so the rows outlive the view; onViewCreated attaches the adapter to
     * each new list.
     */
    private val adapter = OrderAdapter(null)

    override fun observeViewModel() {
        binding.viewModel = viewModel
        // A null order keeps the rows already shown and hides the repeat button.
        viewModel.order.observe(this, Observer { order ->
            order?.let { adapter.setItems(it.toRows()) }
            // A null canBeRepeated counts as not repeatable.
            view?.findViewById<View>(R.id.repeatButton)?.visibility = if (order?.canBeRepeated == true) View.VISIBLE else View.GONE
        })
        // The cart holds the order again: back to the store, whose cart tab shows it.
        viewModel.repeated.observe(this, Observer { repeated -> if (repeated == true) activity?.finish() })
        // A null visibility hides the bar.
        viewModel.progressVisibility.observe(this, Observer { visibility ->
            view?.findViewById<View>(R.id.progressBar)?.visibility = visibility ?: View.GONE
        })
        viewModel.errorMessage.observe(this, Observer { message -> message?.let { showErrorWithRetry(it, null) } })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setBackgroundColor(AppSettings.default.primaryColor)
        toolbar.setupToolbar(activity as AppCompatActivity)

        val list = view.findViewById<RecyclerView>(R.id.orderRecyclerView)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        // Tinted with the store colour, like the toolbar.
        view.findViewById<Button>(R.id.repeatButton).apply {
            tintBackground(AppSettings.default.primaryColor)
            setOnClickListener { viewModel.repeat() }
        }
    }
}
