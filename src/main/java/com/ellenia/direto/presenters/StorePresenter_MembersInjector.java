/*
 * Static setters that assign the address, business-hour and text repositories, along with web
 * services and preferences, to a StorePresenter. Each setter writes exactly one same-named field,
 * so the order of calls does not matter.
 */
package com.ellenia.direto.presenters;

import com.ellenia.direto.base.AppPreferences;
import com.ellenia.direto.base.Webservices;
import com.ellenia.direto.repositories.AddressRepository;
import com.ellenia.direto.repositories.BusinessHourRepository;
import com.ellenia.direto.repositories.TextRepository;

public final class StorePresenter_MembersInjector {
  public static void injectAddressRepository(StorePresenter instance, AddressRepository addressRepository) {
    instance.addressRepository = addressRepository;
  }

  /**
   * Sets only the businessHourRepository field.
   */
  public static void injectBusinessHourRepository(StorePresenter instance, BusinessHourRepository businessHourRepository) {
    instance.businessHourRepository = businessHourRepository;
  }

  public static void injectWebservices(StorePresenter instance, Webservices webservices) {
    instance.webservices = webservices;
  }

  public static void injectAppPreferences(StorePresenter instance, AppPreferences appPreferences) {
    instance.appPreferences = appPreferences;
  }

  /**
   * Sets only the textRepository field.
   */
  public static void injectTextRepository(StorePresenter instance, TextRepository textRepository) {
    instance.textRepository = textRepository;
  }
}
