/*
 * Static provider methods for database-backed objects. They return DAOs from an AppDatabase, a
 * LiveData of one address from the repository, and a caching wrapper around that LiveData.
 */
package com.ellenia.direto.modules;

import android.arch.lifecycle.LiveData;

import com.ellenia.direto.base.AppDatabase;
import com.ellenia.direto.model.dao.AddressDao;
import com.ellenia.direto.model.dao.TextDao;
import com.ellenia.direto.model.entity.Address;
import com.ellenia.direto.repositories.AddressRepository;
import com.ellenia.direto.utils.CachedLiveData;

public final class DatabaseModule {
  /**
   * The private constructor makes this the only instance, and every method is static.
   */
  public static final DatabaseModule INSTANCE = new DatabaseModule();

  private DatabaseModule() {}

  public static final AddressDao provideAddressDao(AppDatabase database) {
    return database.addressDao();
  }

  public static final TextDao provideTextDao(AppDatabase database) {
    return database.textDao();
  }

  /**
   * Delegates the lookup by id to AddressRepository.getAddress.
   */
  public static final LiveData<Address> observeAddress(long addressId, AddressRepository repository) {
    return repository.getAddress(addressId);
  }

  /**
   * Creates a new wrapper on each call, so two calls do not share a cache.
   */
  public static final CachedLiveData<Address> cacheAddress(LiveData<Address> liveData) {
    return new CachedLiveData<>(liveData);
  }
}
