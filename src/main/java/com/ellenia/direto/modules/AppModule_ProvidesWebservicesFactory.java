/*
 * A Dagger factory that supplies Webservices by calling the static AppModule.getWebservices. It
 * rejects a null result before handing the value to the graph.
 */
package com.ellenia.direto.modules;

import com.ellenia.direto.base.DeliveryApplication;
import com.ellenia.direto.base.Webservices;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesWebservicesFactory implements Factory {
  private final Provider<DeliveryApplication> provider;

  private AppModule_ProvidesWebservicesFactory(Provider<DeliveryApplication> provider) {
    this.provider = provider;
  }

  @Override public final Object get() {
    // The application is resolved although the module method takes no argument.
    provider.get();

    // checkNotNull throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        AppModule.getWebservices(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Each call wraps the given provider in a new factory instance.
   */
  public static Factory<Webservices> create(Provider<DeliveryApplication> provider) {
    return new AppModule_ProvidesWebservicesFactory(provider);
  }
}
