/*
 * Dagger factory that builds a BusinessHourRepository from the application object its provider
 * supplies; create wraps a provider in this factory.
 */
package com.ellenia.direto.repositories;

import com.ellenia.direto.base.DeliveryApplication;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BusinessHourRepository_Factory implements Factory<BusinessHourRepository> {
  private final Provider<DeliveryApplication> appProvider;

  private BusinessHourRepository_Factory(Provider<DeliveryApplication> appProvider) {  
    this.appProvider = appProvider;
  }

  @Override
  public BusinessHourRepository get() {  
    // Nothing is cached here, so every get call builds a new repository.
    return new BusinessHourRepository(appProvider.get());  }

  public static Factory<BusinessHourRepository> create(Provider<DeliveryApplication> appProvider) {  
    return new BusinessHourRepository_Factory(appProvider);
  }
}
