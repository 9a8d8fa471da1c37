/*
 * Shows the user's notifications in a RecyclerView whose inline adapter reads the fragment's
 * notifications field. The presenter delivers lists through showNotifications, which replaces that
 * field, refreshes the rows and toggles the empty view. Loading and errors are shown in the same
 * layout. Tapping a notification that carries an order id opens that order's details.
 */
package com.ellenia.direto.fragments

import android.graphics.Typeface
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ellenia.direto.base.BasePresenterFragment
import com.ellenia.direto.base.IntentsFactory
import com.ellenia.direto.extensions.setupToolbar
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.model.Notification
import com.ellenia.direto.presenters.NotificationsPresenter
import com.ellenia.direto.utils.AppSettings
import com.ellenia.toshiroSushi.R

/**
 * The user's notifications, newest first, unread ones in bold; one about an order opens it.
 */
class NotificationsFragment : BasePresenterFragment() {

    /**
     * Starts empty, so the adapter can be bound before any data arrives; each showNotifications
     * call replaces the whole list instead of merging.
     */
    private var notifications: List<Notification> = emptyList()

    override fun createPresenter(): BasePresenter = NotificationsPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_notifications, container, false)

    override fun initViews() {
        val root = view!!
        val toolbar = root.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setBackgroundColor(AppSettings.default.primaryColor)
        toolbar.setupToolbar(activity as AppCompatActivity)

        val list = root.findViewById<RecyclerView>(R.id.notifications_list)
        list.layoutManager = LinearLayoutManager(context)
        // The adapter keeps no copy of the data; it reads the field on every call, so
        // notifyDataSetChanged is enough after the field is replaced.
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // Uses the platform's two-line row: the title goes in text1 and the message in text2.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                    object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
                            .inflate(android.R.layout.simple_list_item_2, parent, false)) {}

            // Read from the field each time, so the count follows the latest list.
            override fun getItemCount() = notifications.size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val notification = notifications[position]
                holder.itemView.findViewById<TextView>(android.R.id.text1).apply {
                    text = notification.title
                    // Only read == true gives normal weight; false or null shows in bold, so a
                    // notification with no read value counts as unread.
                    setTypeface(null, if (notification.read == true) Typeface.NORMAL else Typeface.BOLD)
                }
                holder.itemView.findViewById<TextView>(android.R.id.text2).text = notification.message
                // The listener is set on every bind, so a recycled row opens the order of the
                // notification it now shows.
                holder.itemView.setOnClickListener {
                    // A notification with no order id does nothing when tapped.
                    notification.orderId?.let { startActivity(IntentsFactory.orderDetails(activity, it)) }
                }
            }
        }
    }

    fun showNotifications(notifications: List<Notification>) {
        this.notifications = notifications
        // Without a view, the list is still stored for the adapter to read later.
        val root = view ?: return
        root.findViewById<RecyclerView>(R.id.notifications_list).adapter?.notifyDataSetChanged()
        // The empty view appears only when the new list has no entries.
        root.findViewById<View>(R.id.empty_view).visibility = if (notifications.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun showLoading() {
        // Each loading call tolerates a missing view or loading view.
        view?.findViewById<View>(R.id.loading)?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        view?.findViewById<View>(R.id.loading)?.visibility = View.GONE
    }

    /**
     * Snackbars from the base class are anchored on the fragment's root view.
     */
    override fun getSnackbarAnchorView(): View? = view

    /** A push message that arrives while the list is open. */
    override fun showMessage(message: String) = showError(message)

    /**
     * Skipped when the view no longer exists.
     */
    override fun showError(error: String) {
        view?.let { Snackbar.make(it, error, Snackbar.LENGTH_LONG).show() }
    }
}
