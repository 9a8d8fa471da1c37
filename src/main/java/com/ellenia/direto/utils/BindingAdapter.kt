/*
 * Data binding adapters that tie a view's visibility or text to LiveData, observing it with the
 * view's activity as lifecycle owner. If no activity is found or the LiveData is null, nothing is
 * observed and the view keeps its current state.
 */
package com.ellenia.direto.utils

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.databinding.BindingAdapter
import android.text.SpannableString
import android.view.View
import android.widget.TextView
import com.ellenia.direto.extensions.findActivity

@BindingAdapter("mutableVisibility")
fun setMutableVisibility(view: View, data: MutableLiveData<Int>?) {
    view.findActivity()?.also {
        data?.observe(it, Observer {
            // A null value shows the view.
            view.visibility = it ?: View.VISIBLE
        })
    }
}

@BindingAdapter("mutableText")
fun setMutableText(view: View, text: MutableLiveData<String>?) {
    view.findActivity()?.also {
        // A view that is not a TextView ignores the value.
        text?.observe(it, Observer {
            (view as? TextView)?.text = it
        })
    }
}

@BindingAdapter("mutableSpannableText")
fun setMutableSpannableText(view: View, text: MutableLiveData<SpannableString>?) {
    view.findActivity()?.also {
        text?.observe(it, Observer {
            (view as? TextView)?.text = it
        })
    }
}

@BindingAdapter("mutableBooleanVisibility")
fun setMutableBooleanVisibility(view: View, data: MutableLiveData<Boolean>?) {
    view.findActivity()?.also {
        data?.observe(it, Observer {
            // A null value counts as false, so the view is hidden with GONE rather than INVISIBLE.
            view.visibility = if (it == true) View.VISIBLE else View.GONE
        })
    }
}

@BindingAdapter("mutableNotBooleanVisibility")
fun setMutableNotBooleanVisibility(view: View, data: MutableLiveData<Boolean>?) {
    view.findActivity()?.also {
        data?.observe(it, Observer {
            // This is the inverse of the adapter above: a null or false value shows the view.
            view.visibility = if (it == true) View.GONE else View.VISIBLE
        })
    }
}
