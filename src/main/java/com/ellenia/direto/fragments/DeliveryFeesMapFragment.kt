/*
 * Lists the store's delivery areas as plain text rows, each with its fee and waiting-time range.
 * The presenter from createPresenter supplies the data through showDeliveryFees and reports
 * failures through showError. initViews only styles the toolbar; the rows are added later, when
 * data arrives.
 */
package com.ellenia.direto.fragments

import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.ellenia.direto.base.BasePresenterFragment
import com.ellenia.direto.extensions.setupToolbar
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.model.entity.BasicStore
import com.ellenia.direto.model.entity.DeliveryFee
import com.ellenia.direto.presenters.DeliveryFeesMapPresenter
import com.ellenia.direto.utils.AppSettings
import com.ellenia.toshiroSushi.R

/**
 * The store's delivery areas, each with its fee and waiting time.
 */
class DeliveryFeesMapFragment : BasePresenterFragment() {

    override fun createPresenter(): BasePresenter = DeliveryFeesMapPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_delivery_fees, container, false)

    override fun initViews() {
        val toolbar = view!!.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setBackgroundColor(AppSettings.default.primaryColor)
        toolbar.setupToolbar(activity as AppCompatActivity)
    }

    override fun getSnackbarAnchorView(): View? = view

    fun showDeliveryFees(store: BasicStore, fees: List<DeliveryFee>) {
        val list = view!!.findViewById<LinearLayout>(R.id.delivery_fees)
        // Clearing first makes a repeated call replace the rows instead of appending to them.
        list.removeAllViews()
        for (fee in fees) {
            list.addView(TextView(context).apply {
                // Missing fields fall back to empty text and 0 minutes, so an area with no name
                // and no waiting times still gets a row, with a blank name and "0" for both times.
                text = getString(R.string.delivery_fee_area, fee.name ?: "", fee.formattedPrice ?: "",
                        fee.minWaitingTime ?: 0, fee.maxWaitingTime ?: 0)
            })
        }
    }

    override fun showError(error: String) {
        // Requires the view to exist when the error is reported.
        Snackbar.make(view!!, error, Snackbar.LENGTH_LONG).show()
    }
}
