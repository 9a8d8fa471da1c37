package com.ellenia.direto.fragments

import android.arch.lifecycle.Observer
import com.ellenia.direto.databinding.MainAddressFragmentBinding
import com.ellenia.direto.viewmodel.MainAddressViewModel
import com.ellenia.toshiroSushi.R

/**
 * The first screen: it loads the brand and opens its store, or the list of its stores. The layout
 * binds the loading, error and brand views to the view model.
 */
class MainAddressFragment : BaseFragment<MainAddressViewModel, MainAddressFragmentBinding>() {

    override val viewModelClass = MainAddressViewModel::class.java

    override val layoutId = R.layout.main_address_fragment

    override fun observeViewModel() {
        // The view model is bound here, once the binding exists, so the layout reads the same
        // instance.
        binding.viewModel = viewModel
        // A null message shows nothing. Otherwise the snackbar offers the view model's retry, or
        // OK when there is no retry.
        viewModel.errorMessageId.observe(this, Observer { message ->
            message?.let { showErrorWithRetry(it, viewModel.retryClickListener) }
        })
    }
}
