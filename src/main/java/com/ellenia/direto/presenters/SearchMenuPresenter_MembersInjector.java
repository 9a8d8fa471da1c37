package com.ellenia.direto.presenters;

import com.ellenia.direto.repositories.TextRepository;

/**
 * Assigns the field directly without validation.
 */
public final class SearchMenuPresenter_MembersInjector {
  public static void injectTextRepository(SearchMenuPresenter instance, TextRepository textRepository) {
    instance.textRepository = textRepository;
  }
}
