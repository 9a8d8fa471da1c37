package com.ellenia.direto.fragments

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.os.Bundle
import android.support.annotation.StringRes
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ellenia.direto.viewmodel.BaseViewModel
import com.ellenia.toshiroSushi.R

/**
 * A screen drawn by a data-bound layout over a view model: the view model outlives the view, and
 * every intent it posts is started from here.
 */
abstract class BaseFragment<VM : BaseViewModel, B : ViewDataBinding> : Fragment() {

    abstract val viewModelClass: Class<VM>

    abstract val layoutId: Int

    lateinit var viewModel: VM

    lateinit var binding: B

    /**
     * Registers the observers of the view model; called once the view exists.
     */
    abstract fun observeViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProviders.of(this) keeps one instance per fragment across configuration
        // changes. It is fetched in onCreate so that every view callback below can read it.
        viewModel = ViewModelProviders.of(this).get(viewModelClass)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, layoutId, container, false)
        // This lets LiveData used in the layout's bindings update the views while this fragment is
        // active.
        binding.setLifecycleOwner(this)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null intent is skipped. This observer is registered before the subclass's, so every
        // screen starts the intents its view model posts.
        viewModel.activityIntent.observe(this, Observer { intent -> intent?.let { startActivity(it) } })
        observeViewModel()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Saved state takes precedence; on a first start the fragment arguments seed the view
        // model. activity!! relies on the fragment being attached at this point.
        viewModel.onRestoreState(activity!!, savedInstanceState ?: arguments)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        viewModel.onActivityResult(activity!!, requestCode, resultCode, data)
    }

    override fun onStop() {
        super.onStop()
        viewModel.onStop()
    }

    /**
     * The message stays until the user retries, or is dismissed when there is nothing to retry.
     */
    fun showErrorWithRetry(@StringRes message: Int, retry: View.OnClickListener?) {
        // Nothing is shown once the view is gone.
        val snackbar = Snackbar.make(view ?: return, message, Snackbar.LENGTH_INDEFINITE)
        snackbar.setAction(if (retry != null) R.string.retry else R.string.ok) { retry?.onClick(it) }
        snackbar.show()
    }

    fun showDefaultError() {
        Snackbar.make(view ?: return, R.string.generic_error, Snackbar.LENGTH_LONG).show()
    }
}
