/*
 * Shows a searchable list of the store's menu categories under a toolbar whose up button hides the
 * keyboard and goes back. On setup it asks the presenter to load colors, fills a SearchMenuAdapter
 * from the categories held by DeliveryApplication, and closes the screen if none are loaded. Text
 * changes in the search bar are passed to the presenter as an observable. The resulting
 * subscription is held until onDestroy. While loading, a single loading row replaces the data
 * rows.
 */
package com.ellenia.direto.fragments

import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ellenia.direto.adapters.SearchMenuAdapter
import com.ellenia.direto.base.BasePresenterFragment
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.extensions.closeKeyboard
import com.ellenia.direto.interfaces.presenters.BasePresenter
import com.ellenia.direto.presenters.SearchMenuPresenter
import com.ellenia.toshiroSushi.R
import com.jakewharton.rxbinding.widget.RxTextView
import kotlinx.android.synthetic.main.fragment_search_menu.*
import rx.subscriptions.CompositeSubscription
import timber.log.Timber
import java.util.ArrayList

class SearchMenuFragment : BasePresenterFragment() {

    var adapter: SearchMenuAdapter? = null

    /**
     * Collects the search-text subscription; unsubscribed in onDestroy.
     */
    private var subscriptions = CompositeSubscription()

    /**
     * Stops repeated showLoading calls from adding more loading rows; hideLoading only resets it
     * and leaves the rows as they are.
     */
    private var loadingShown = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_search_menu, container, false)
    }

    override fun initViews() {
        appCompatActivity.setSupportActionBar(toolbar)
        appCompatActivity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        toolbar?.setNavigationOnClickListener {
            activity?.closeKeyboard()

            activity?.onBackPressed()
        }
        toolbar?.setContentInsetStartWithNavigation(0)

        getSearchPresenter().loadColors()

        val categories = DeliveryApplication.getInstance().categories

        // Without loaded categories there is nothing to search, so the screen is closed
        if (categories == null) {
            activity?.finish()
        } else {
            adapter = SearchMenuAdapter(this@SearchMenuFragment)
            adapter?.let { adapter ->
                adapter.removeDataRows()

                val rows = adapter.categoriesToAdapterItems(categories)

                if (rows.isEmpty()) {
                    Timber.e(Throwable(), "Store menu should have at least one category, but it is empty")
                } else {
                    // The old row count is where the new rows start, so the insert notification
                    // points at the right range.
                    val size = adapter.rows.size
                    adapter.rows.addAll(rows)

                    adapter.notifyItemRangeInserted(size, categories.size)

                    // A separate list, so later changes to rows do not alter allRows.
                    adapter.allRows = ArrayList(rows)
                }
            }

            adapter?.filterRows("")

            val layoutManager = LinearLayoutManager(context)

            storeRecyclerView.layoutManager = layoutManager
            storeRecyclerView.adapter = adapter
            storeRecyclerView.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        }

        // Runs even when the activity is finishing because no categories were loaded.
        subscriptions.add(getSearchPresenter().setSearchTextObservable(RxTextView.textChanges(searchBar!!)))
    }

    override fun createPresenter(): BasePresenter {
        return SearchMenuPresenter()
    }

    override fun showMessage(message: String) {

    }

    /**
     * Data rows are removed first, then one LoadingRow is appended at the end and announced as a
     * single insertion.
     */
    override fun showLoading() {
        if (!loadingShown) {
            loadingShown = true
            adapter?.let { adapter ->
                adapter.removeDataRows()
                val position = adapter.rows.size
                adapter.rows.add(SearchMenuAdapter.LoadingRow())
                adapter.notifyItemRangeInserted(position, 1)
            }
        }
    }

    override fun hideLoading() {
        loadingShown = false
    }

    /**
     * Shows the search field's hint, the store's own wording for "search item".
     */
    fun setSearchHint(hint: String) {
        searchBar.hint = hint
    }

    /**
     * The cast fails if createPresenter is changed to return another presenter type.
     */
    fun getSearchPresenter(): SearchMenuPresenter {
        return presenter as SearchMenuPresenter
    }

    override fun onDestroy() {
        subscriptions.unsubscribe()

        super.onDestroy()
    }
}
