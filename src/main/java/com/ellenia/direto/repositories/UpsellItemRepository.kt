/*
 * Holds mutable state for upsell items (last fetch time, current query, selected ids) and a
 * LiveData that publishes each outcome as a sealed Result.
 */
package com.ellenia.direto.repositories

import android.arch.lifecycle.MutableLiveData
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.model.entity.Item

class UpsellItemRepository(val application: DeliveryApplication) {

    companion object

    var lastFetchTime: Long = 0
    var currentQuery = ""
    var selectedIds = listOf<String>()
    var resultLiveData = MutableLiveData<Result>()

    /**
     * A Result is either a Success holding the item list or an Error holding the failure.
     */
    sealed class Result {
        data class Success(val data: List<Item>) : Result()
        data class Error(val error: Throwable) : Result()
    }
}
