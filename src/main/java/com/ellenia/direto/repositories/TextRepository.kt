/*
 * Supplies store-specific texts by key as LiveData of String and refreshes them from the server.
 * getText follows StoreRepository's current store. Each store it emits starts a throttled fetch
 * and switches to the DAO's LiveData for that store and key. Fetched texts are inserted through
 * backgroundExecutor. lastSyncTimes is shared by every getText call on the instance.
 */
package com.ellenia.direto.repositories

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Transformations
import android.support.v4.util.ArrayMap
import com.ellenia.direto.base.DefaultSchedulers
import com.ellenia.direto.base.Webservices
import com.ellenia.direto.model.dao.TextDao
import com.ellenia.direto.model.entity.BasicStore
import com.ellenia.direto.model.entity.Text
import com.ellenia.direto.utils.AppSettings
import com.ellenia.direto.utils.BackgroundExecutor
import java.util.concurrent.TimeUnit
import timber.log.Timber

class TextRepository(
    private val webservices: Webservices,
    private val textDao: TextDao,
    private val backgroundExecutor: BackgroundExecutor
) {

    private val storeRepository: StoreRepository by lazy { StoreRepository() }

    /**
     * Store id to the time in milliseconds when its last fetch began; a missing entry counts as 0,
     * so the first call always fetches.
     */
    private val lastSyncTimes = ArrayMap<Long, Long>()

    fun getText(key: Text.Keys): LiveData<String> {
        return Transformations.map(Transformations.switchMap(storeRepository.currentStore()) { basicStore ->
            if (basicStore == null) {
                // With no store, switchMap drops the previous store's source and emits nothing
                // new.
                return@switchMap null
            }
            syncTexts(this@TextRepository, basicStore)
            return@switchMap textDao.findByStoreAndKey(basicStore.id, key.keyName)
        }) { it?.value ?: "" }
    }

    companion object {
        // Fetches the store's texts at most once every 30 seconds
        private fun syncTexts(textRepository: TextRepository, store: BasicStore) {
            val updateTime = System.currentTimeMillis()
            val lastSyncTime = textRepository.lastSyncTimes[store.id] ?: 0L
            // Example: last fetch at 10,000 ms, now 35,000 gives 25,000, not over 30,000, so it is
            // skipped; at 40,001 it fetches.
            if (updateTime - lastSyncTime > TimeUnit.SECONDS.toMillis(30)) {
                // Recorded before the request, so calls within the window send no second request
                // while one is in flight.
                textRepository.lastSyncTimes[store.id] = System.currentTimeMillis()
                textRepository.webservices.texts(AppSettings.default.brand, store.slug)
                    .compose(DefaultSchedulers.create())
                    .subscribe({ textsResponse ->
                        val textList = textsResponse.data?.texts.orEmpty()

                        textRepository.backgroundExecutor.executeInBackground({
                            textRepository.textDao.insert(*textList.toTypedArray())
                        }, { throwable -> Timber.w("", throwable) })
                    }, { throwable ->
                        textRepository.lastSyncTimes[store.id] = 0L
                        // Resetting to 0 above lets the next getText for this store fetch again at
                        // once; insert errors do not reset it.
                        Timber.w("", throwable)
                    })
            }
        }
    }
}
