/*
 * Saves a chosen delivery address per store and holds the signed-in user's server-side addresses
 * per store in memory. saveAddress stamps the address with the store and the current time, writes
 * it through the DAO and the cart in the background, and hands the saved copy to the callback.
 * getAddresses and update share the addresses map, one MutableLiveData per store, created on first
 * use.
 */
package com.ellenia.direto.repositories

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.ellenia.direto.base.DeliveryApplication
import com.ellenia.direto.extensions.executeInBackground
import com.ellenia.direto.model.dao.AddressDao
import com.ellenia.direto.model.entity.Address
import com.ellenia.direto.model.wrapper.UserAddressesResponse
import com.ellenia.direto.utils.BackgroundExecutor

class AddressRepository(
    private val addressDao: AddressDao,
    private val backgroundExecutor: BackgroundExecutor,
) {
    /**
     * Looked up on first save, not at construction.
     */
    private val cartRepository: CartRepository by lazy { DeliveryApplication.getInstance().cartRepository }

    fun saveAddress(address: Address, store: Long, callback: (Address) -> Unit) {
        saveAddressWithTimestamp(address, System.currentTimeMillis(), store, callback)
    }

    private fun saveAddressWithTimestamp(address: Address, updatedAt: Long, store: Long, callback: (Address) -> Unit) {
        // The caller's object keeps its old store and timestamp; only the copy is written and
        // returned.
        val addressToSave = address.copy(store = store, updatedAt = updatedAt)
        ({
            addressDao.insert(addressToSave)
            cartRepository.updateAddress(store, addressToSave)
            addressToSave
        }).executeInBackground(callback)
    }

    fun getAddress(store: Long): LiveData<Address> = addressDao.getAddress(store)

    /** The signed-in user's saved addresses at a store, as update last got them from the server. */
    fun getAddresses(store: Long): LiveData<List<Address>> = addresses.getOrPut(store) { MutableLiveData() }

    /** Keeps the addresses of a user-addresses response (UserAddressesResponse) for the store. */
    fun update(response: Any?, store: Long) {
        (response as? UserAddressesResponse)?.data?.addresses?.let {
            (getAddresses(store) as MutableLiveData).postValue(it)
        }
    }

    private val addresses = HashMap<Long, MutableLiveData<List<Address>>>()
}
