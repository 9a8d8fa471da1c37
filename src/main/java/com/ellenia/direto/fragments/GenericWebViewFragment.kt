package com.ellenia.direto.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ellenia.direto.utils.OnNextSubscriber
import icepick.Icepick
import icepick.State

/**
 * Shows the page of the "url" argument in the WebView a subclass inflates (rootView, webView and
 * the connectionIssueView shown instead when the page fails to load; a tap on it reloads).
 */
open class GenericWebViewFragment : Fragment() {

    lateinit var rootView: View
    var webView: WebView? = null
    var connectionIssueView: View? = null

    @JvmField
    @State
    var mHasError: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // State is restored in onCreate, so mHasError is set before the view is built.
        Icepick.restoreInstanceState(this, savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Icepick writes into the same outState after the superclass has written its own entries.
        Icepick.saveInstanceState(this, outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // webView and connectionIssueView must be assigned by the subclass before
        // super.onViewCreated runs, or nothing here is set up.
        webView?.let { web ->
            web.settings.javaScriptEnabled = true
            web.webViewClient = object : WebViewClient() {
                override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                    // Only the page itself counts, not an image or script it loads.
                    if (request.isForMainFrame) showError(true)
                }
            }
            // Without a "url" argument the WebView stays empty.
            arguments?.getString("url")?.let { web.loadUrl(it) }
        }
        connectionIssueView?.setOnClickListener {
            // The issue view is hidden before reloading; a new main-frame error shows it again.
            showError(false)
            webView?.reload()
        }
        setupToolbar()
    }

    fun showError(hasError: Boolean) {
        mHasError = hasError
        webView?.visibility = if (hasError) View.GONE else View.VISIBLE
        connectionIssueView?.visibility = if (hasError) View.VISIBLE else View.GONE
    }

    open fun setupToolbar() {
    }

    override fun onDestroyView() {
        // The WebView is destroyed and released with the view, because the fragment can outlive
        // it.
        webView?.destroy()
        webView = null
        connectionIssueView = null
        super.onDestroyView()
    }

    /**
     * Runs the action on every value the subject emits.
     */
    class WhenInitializedSubscriber(private val action: () -> Unit) : OnNextSubscriber<Any?>() {
        override fun onNext(value: Any?) {
            // The emitted value itself is ignored.
            action()
        }
    }
}
