/*
 * Extends the generic web view fragment with a toolbar layout, a refresh menu action, and toolbar
 * and status-bar colours taken from the store observed through a StoreRepository. When the parent
 * is not a StoreParentFragment, it also installs the toolbar as the activity's action bar, using
 * the "title" argument and an up arrow that triggers back navigation. That setup is subscribed to
 * a BehaviorSubject in setupToolbar and runs when the subject emits right afterwards.
 */
package com.ellenia.direto.fragments

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import butterknife.BindView

import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.interfaces.NavigationTabInterface
import com.ellenia.direto.model.entity.BasicStore
import com.ellenia.direto.repositories.StoreRepository
import com.ellenia.direto.utils.ColorUtil
import com.ellenia.direto.utils.StatusBarColor
import com.ellenia.toshiroSushi.R

import icepick.State

import rx.subjects.BehaviorSubject

/**
 * Screen that loads a WebView and puts a toolbar on top.
 */
open class ToolBarWebViewFragment : GenericWebViewFragment(), NavigationTabInterface {

    @JvmField
    @BindView(R.id.toolbar)
    var mToolbar: Toolbar? = null

    /**
     * Icepick saves and restores this title across recreation, but onCreateView overwrites it
     * whenever arguments are present.
     */
    @JvmField
    @State
    var mToolbarTitle: String = ""

    private val mStoreRepository: StoreRepository? by lazy { StoreRepository() }

    /**
     * Each onNext reaches every subscriber still attached, including any added by earlier
     * setupToolbar calls. A late subscriber receives the last value at once.
     */
    private val initUISubject: BehaviorSubject<Unit?> by lazy { BehaviorSubject.create<Unit?>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        DeliveryApplication.getInstance()
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        rootView = inflater.inflate(R.layout.fragment_toolbar_web_view, container, false)

        // The web view and connection-issue views are looked up before showError runs with the
        // currently held error flag.
        webView = rootView.findViewById(com.ellenia.direto.R.id.webview)
        connectionIssueView = rootView.findViewById(com.ellenia.direto.R.id.connection_issue)

        showError(mHasError)
        setHasOptionsMenu(true)

        arguments?.let {
            // With no argument bundle the restored title is kept. A bundle without "title" resets
            // it to the empty string.
            mToolbarTitle = it.getString("title", "")
        }

        return rootView
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater!!.inflate(R.menu.webview_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The base class handles the item first. Here only refresh is handled, by reloading the
        // current page, and every other item returns false.
        if (super.onOptionsItemSelected(item)) return true
        when (item!!.itemId) {
            com.ellenia.direto.R.id.refresh -> {
                webView!!.reload()
                return true
            }
        }
        return false
    }

    override fun setupToolbar() {
        super.setupToolbar()

        mToolbar = rootView.findViewById(R.id.toolbar)

        // The observer is bound to this fragment's lifecycle. The same parsed store colour tints
        // the status bar and the toolbar, and a null store changes nothing.
        mStoreRepository!!.getBasicStore().observe(this, Observer { store ->
            store?.let { value: BasicStore ->
                StatusBarColor.setStatusBarColor(activity, ColorUtil.parseColor(value.color), true)
                mToolbar?.setBackgroundColor(ColorUtil.parseColor(value.color))
            }
        })

        // Inside a StoreParentFragment the toolbar only gets the colour. It is not installed as
        // the action bar and gets no title or up arrow here.
        if (parentFragment !is StoreParentFragment) {
            initUISubject.subscribe(WhenInitializedSubscriber {
                mToolbar?.title = mToolbarTitle
                (activity as AppCompatActivity).setSupportActionBar(mToolbar)

                if (parentFragment !is StoreParentFragment) {
                    (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
                    mToolbar?.setNavigationOnClickListener {
                        activity?.onBackPressed()
                    }
                }
            })
        }
        // This emission runs the subscriber just added, if any, which applies the title, the
        // action bar and the back handling.
        initUISubject.onNext(null)

    }

    override fun onTabSelected() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {}
}
