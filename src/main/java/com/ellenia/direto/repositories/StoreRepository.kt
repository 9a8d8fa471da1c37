package com.ellenia.direto.repositories

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.ellenia.direto.base.AppPreferences
import com.ellenia.direto.extensions.executeInBackground
import com.ellenia.direto.extensions.runInBackground
import com.ellenia.direto.model.dao.StoreDao
import com.ellenia.direto.model.entity.BasicStore
import com.ellenia.direto.model.entity.Store
import com.ellenia.direto.utils.AppSettings

/**
 * The current store and the stores kept in the local database. The current store is the one the
 * settings point at: its id is the "store_id" preference and its slug the settings' store.
 */
class StoreRepository {

    // Looked up on each use: the shared instance outlives an application (one per test).
    private val storeDao: StoreDao get() = StoreDaoProvider()

    /**
     * The id with the settings' store slug and the stored store's primary colour (the app's colour
     * while the store is not stored); the value is null while no store is chosen.
     */
    fun getBasicStore(storeId: Long = currentStoreId()): LiveData<BasicStore> {
        val liveData = MutableLiveData<BasicStore>()
        val slug = AppSettings.default.store
        if (slug == null) {
            liveData.postValue(null)
        } else {
            ({ storeDao.findById(storeId) }).executeInBackground { store ->
                val color = store?.settings?.primaryColor?.takeIf { it.isNotEmpty() }
                    ?: String.format("#%06X", 0xFFFFFF and AppSettings.default.primaryColor)
                liveData.value = BasicStore(storeId, slug, color)
            }
        }
        return liveData
    }

    /** Same as getBasicStore() for the current store. */
    val basicStore: LiveData<BasicStore>
        get() = getBasicStore()

    /** Same as getBasicStore() for the current store. */
    fun currentStore(): LiveData<BasicStore> = getBasicStore()

    /** Same as getBasicStore(storeId). */
    fun getStoreLiveData(storeId: Long): LiveData<BasicStore> = getBasicStore(storeId)

    /**
     * The stored store with that id, read once in the background; the value is null while it is
     * not stored.
     */
    fun getStore(storeId: Long = currentStoreId()): LiveData<Store> {
        val liveData = MutableLiveData<Store>()
        ({ storeDao.findById(storeId) }).executeInBackground { liveData.value = it }
        return liveData
    }

    /** Keeps the store loaded from the server, for the screens that read it by id. */
    fun save(store: Store) {
        runInBackground { storeDao.insert(store) }
    }

    private fun currentStoreId(): Long = AppPreferences.getInstance().getLong("store_id", 0L) ?: 0L

    companion object {
        private val sharedInstance: StoreRepository by lazy { StoreRepository() }

        /** The one shared instance; a repository built with the constructor reads the same data. */
        @JvmStatic
        fun getInstance(): StoreRepository = sharedInstance
    }
}
