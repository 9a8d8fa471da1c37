/*
 * Shows a read-only list of opening hours that arrives through the fragment arguments, under a
 * toolbar tinted with the app's primary color; nothing is fetched or changed here.
 */
package com.ellenia.direto.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ellenia.direto.adapters.BusinessHoursAdapter
import com.ellenia.direto.extensions.setupToolbar
import com.ellenia.direto.model.BusinessHour
import com.ellenia.direto.utils.AppSettings
import com.ellenia.toshiroSushi.R

/**
 * The store's opening hours of the week, from the "business_hour" argument.
 */
class BusinessHoursFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_business_hours, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        // The color is taken from the app-wide settings at runtime, so this toolbar matches
        // whatever primary color is configured.
        toolbar.setBackgroundColor(AppSettings.default.primaryColor)
        // The host must be an AppCompatActivity, or this cast throws.
        toolbar.setupToolbar(activity as AppCompatActivity)

        val list = view.findViewById<RecyclerView>(R.id.business_hours)
        list.layoutManager = LinearLayoutManager(context)
        // With no arguments, or no "business_hour" entry, the adapter gets an empty list, so the
        // screen shows no rows instead of failing.
        list.adapter = BusinessHoursAdapter(arguments?.getParcelableArrayList<BusinessHour>("business_hour") ?: arrayListOf())
    }
}
