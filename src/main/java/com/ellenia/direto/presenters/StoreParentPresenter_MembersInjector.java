/*
 * Assigns AppPreferences, AddressRepository and TextRepository to a StoreParentPresenter, with one
 * setter per field.
 */
package com.ellenia.direto.presenters;

import com.ellenia.direto.base.AppPreferences;
import com.ellenia.direto.repositories.AddressRepository;
import com.ellenia.direto.repositories.TextRepository;

public final class StoreParentPresenter_MembersInjector {
  public static void injectAppPreferences(StoreParentPresenter instance, AppPreferences appPreferences) {
    instance.appPreferences = appPreferences;
  }

  /**
   * Writes only addressRepository and leaves the other fields as they are.
   */
  public static void injectAddressRepository(StoreParentPresenter instance, AddressRepository addressRepository) {
    instance.addressRepository = addressRepository;
  }

  public static void injectTextRepository(StoreParentPresenter instance, TextRepository textRepository) {
    instance.textRepository = textRepository;
  }
}
