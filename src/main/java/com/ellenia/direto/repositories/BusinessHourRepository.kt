/*
 * Loads a store's business hours from the web service and caches the last answer in one LiveData.
 * fetchBusinessHours uses lastQuery, lastFetchTime and the current value to decide whether to
 * reuse that LiveData or start requestBusinessHours with a new one. deliverBusinessHours then
 * posts either Success or Error into it. The request reads the store from AppSettings; the store
 * argument only keys the cache.
 */
package com.ellenia.direto.repositories

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.model.BusinessHour
import com.ellenia.direto.model.wrapper.BusinessHoursResponse
import com.ellenia.direto.utils.AppSettings
import com.ellenia.direto.utils.OnNextSubscriber
import timber.log.Timber

class BusinessHourRepository(
    private val application: DeliveryApplication
) {

    private var lastQuery: String = ""
    private var resultLiveData: MutableLiveData<Result> = MutableLiveData()
    /**
     * Zero makes the first call count as expired.
     */
    private var lastFetchTime = 0L

    sealed class Result {
        data class Success(val data: List<BusinessHour>) : Result()
        data class Error(val error: Throwable?) : Result()
    }

    fun fetchBusinessHours(store: String): LiveData<Result> {
        // A successful result for the same store is reused for one minute
        val olderThanKeepAlive = lastFetchTime < System.currentTimeMillis() - 60000L

        // Example: a Success for store "A" fetched at t is returned again at t+30s, but a call at
        // t+61s, one for store "B", an Error, or a request still pending (value null) each start a
        // new fetch.
        return if (store != lastQuery || olderThanKeepAlive || resultLiveData.value !is Result.Success) {
            lastFetchTime = System.currentTimeMillis()
            // A new LiveData is made for each fetch: observers of the old one keep its value, so
            // callers must observe the returned one.
            resultLiveData = MutableLiveData()
            lastQuery = store

            requestBusinessHours(resultLiveData)

            resultLiveData
        } else {
            resultLiveData
        }
    }

    private fun requestBusinessHours(liveData: MutableLiveData<Result>) {
        application.webservices
            .businessHours(AppSettings.default.brand, AppSettings.default.store ?: "")
            .compose(DefaultSchedulers.create())
            .subscribe(object: OnNextSubscriber<BusinessHoursResponse>() {
                override fun onNext(rsp: BusinessHoursResponse?) {
                    deliverBusinessHours(liveData, rsp)
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    liveData.postValue(Result.Error(e))
                }
            })
    }

    companion object {
        private fun deliverBusinessHours(data: MutableLiveData<Result>, rsp: BusinessHoursResponse?) {
            // Missing data or a missing list becomes a logged Error; an empty list still counts as
            // Success.
            if (rsp?.data?.business_hours == null) {
                Throwable("Got empty business hours").also {
                    Timber.e(it, "")
                    data.postValue(Result.Error(it))
                }
            } else {
                (rsp.data?.business_hours ?: listOf()).also {
                    data.postValue(Result.Success(it))
                }
            }
        }
    }
}
