/*
 * Dagger factory that serves the DeliveryApplication held by AppModule. One shared instance,
 * returned by create(), answers every get(). A null application makes Preconditions.checkNotNull
 * throw, so nothing receives null.
 */
package com.ellenia.direto.modules;

import com.ellenia.direto.base.DeliveryApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidesDeliveryApplicationFactory implements Factory {
  private static final AppModule_ProvidesDeliveryApplicationFactory INSTANCE =
      new AppModule_ProvidesDeliveryApplicationFactory();

  @Override
  public final Object get() {
    // A null application fails immediately instead of being injected.
    return Preconditions.checkNotNull(
        AppModule.getApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DeliveryApplication> create() {
    return INSTANCE;
  }
}
