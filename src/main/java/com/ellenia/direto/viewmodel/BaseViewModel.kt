package com.ellenia.direto.viewmodel

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Intent
import android.os.Bundle
import com.ellenia.direto.base.DeliveryApplication

/**
 * The view models of the data-bound screens and rows: the application, the activity the screen
 * asks to start, and the fragment's lifecycle calls passed on.
 */
open class BaseViewModel : ViewModel() {

    /**
     * Throws when the application instance is not set yet, so use it only once the application
     * exists.
     */
    val deliveryApplication: DeliveryApplication
        get() = DeliveryApplication.getInstance()!!

    /** The short name the Kotlin view models use for deliveryApplication. */
    protected val app: DeliveryApplication
        get() = deliveryApplication

    /** An activity for the fragment to start, e.g. the chosen store. */
    val activityIntent = MutableLiveData<Intent>()

    /**
     * Does nothing by default; subclasses override only the calls they need.
     */
    open fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    }

    /** The fragment's state after it is created: the saved one, or its arguments the first time. */
    open fun onRestoreState(activity: Activity, bundle: Bundle?) {
    }

    open fun onStop() {
    }
}
