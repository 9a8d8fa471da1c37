/*
 * Builds AddressRepository instances for Dagger from two providers, the address DAO and a
 * background executor. The constructor is private, so create() is the only way to obtain the
 * factory.
 */
package com.ellenia.direto.repositories;

import com.ellenia.direto.model.dao.AddressDao;
import com.ellenia.direto.utils.BackgroundExecutor;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Each get() pulls both dependencies again and builds a new AddressRepository.
 */
public final class AddressRepository_Factory implements Factory<AddressRepository> {
  private final Provider<AddressDao> addressDaoProvider;

  private final Provider<BackgroundExecutor> backgroundExecutorProvider;

  /**
   * Only keeps the providers; nothing is fetched until get().
   */
  private AddressRepository_Factory(
      Provider<AddressDao> addressDaoProvider,
      Provider<BackgroundExecutor> backgroundExecutorProvider) {  
    this.addressDaoProvider = addressDaoProvider;
    this.backgroundExecutorProvider = backgroundExecutorProvider;
  }

  @Override
  public AddressRepository get() {  
    // The arguments follow the repository constructor's order: the DAO first, then the executor.
    return new AddressRepository(addressDaoProvider.get(), backgroundExecutorProvider.get());  }

  public static Factory<AddressRepository> create(
      Provider<AddressDao> addressDaoProvider,
      Provider<BackgroundExecutor> backgroundExecutorProvider) {  
    return new AddressRepository_Factory(addressDaoProvider, backgroundExecutorProvider);
  }
}
