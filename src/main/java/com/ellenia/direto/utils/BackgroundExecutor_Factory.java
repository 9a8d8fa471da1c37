package com.ellenia.direto.utils;

import dagger.internal.Factory;

/**
 * Dagger factory. Stateless, so one shared instance serves every request; each get() builds a new
 * BackgroundExecutor.
 */
public final class BackgroundExecutor_Factory implements Factory<BackgroundExecutor> {
  private static final BackgroundExecutor_Factory INSTANCE = new BackgroundExecutor_Factory();

  @Override
  public BackgroundExecutor get() {  
    return new BackgroundExecutor();  }

  public static Factory<BackgroundExecutor> create() {  
    return INSTANCE;
  }
}
