/*
 * A stateless Dagger factory that supplies the AppDatabase from the static
 * DatabaseConfigModule.getDatabase. A single shared instance serves every request.
 */
package com.ellenia.direto.modules;

import com.ellenia.direto.base.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DatabaseConfigModule_ProvidesMainDatabaseFactory
    implements Factory {
  /**
   * One instance is enough because the factory holds no fields.
   */
  private static final DatabaseConfigModule_ProvidesMainDatabaseFactory INSTANCE =
      new DatabaseConfigModule_ProvidesMainDatabaseFactory();

  @Override
  public final Object get() {
    // Each get calls the module again, so any caching depends on getDatabase itself.
    return Preconditions.checkNotNull(
        DatabaseConfigModule.getDatabase(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppDatabase> create() {
    return INSTANCE;
  }
}
