/*
 * Dagger factory that builds a TextRepository from three providers: web services, the text data
 * access object and the background executor. create only stores the providers, and nothing is
 * resolved until get runs.
 */
package com.ellenia.direto.repositories;

import com.ellenia.direto.base.Webservices;
import com.ellenia.direto.model.dao.TextDao;
import com.ellenia.direto.utils.BackgroundExecutor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TextRepository_Factory implements Factory<TextRepository> {
  private final Provider<Webservices> webservicesProvider;

  private final Provider<TextDao> textDaoProvider;

  private final Provider<BackgroundExecutor> backgroundExecutorProvider;

  /**
   * The constructor is private, so create is the only way to obtain this factory.
   */
  private TextRepository_Factory(
      Provider<Webservices> webservicesProvider,
      Provider<TextDao> textDaoProvider,
      Provider<BackgroundExecutor> backgroundExecutorProvider) {  
    this.webservicesProvider = webservicesProvider;
    this.textDaoProvider = textDaoProvider;
    this.backgroundExecutorProvider = backgroundExecutorProvider;
  }

  @Override
  public TextRepository get() {  
    // Each call asks every provider again and returns a new repository, so whether dependencies
    // are shared depends on how those providers are bound.
    return new TextRepository(
        webservicesProvider.get(), textDaoProvider.get(), backgroundExecutorProvider.get());  }

  public static Factory<TextRepository> create(
      Provider<Webservices> webservicesProvider,
      Provider<TextDao> textDaoProvider,
      Provider<BackgroundExecutor> backgroundExecutorProvider) {  
    return new TextRepository_Factory(webservicesProvider, textDaoProvider, backgroundExecutorProvider);
  }
}
