/*
 * A Dagger factory that produces AddressDao by resolving the AppDatabase provider and passing it
 * to DatabaseModule.provideAddressDao. It rejects a null DAO.
 */
package com.ellenia.direto.modules;

import com.ellenia.direto.base.AppDatabase;
import com.ellenia.direto.model.dao.AddressDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvidesAddressDaoFactory implements Factory {
  private final Provider<AppDatabase> databaseProvider;

  private DatabaseModule_ProvidesAddressDaoFactory(Provider<AppDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public final Object get() {
    // The database is resolved on every get, before the DAO is requested from it.
    return Preconditions.checkNotNull(
        DatabaseModule.provideAddressDao(databaseProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Creates a new factory around the given database provider.
   */
  public static Factory<AddressDao> create(Provider<AppDatabase> databaseProvider) {
    return new DatabaseModule_ProvidesAddressDaoFactory(databaseProvider);
  }
}
