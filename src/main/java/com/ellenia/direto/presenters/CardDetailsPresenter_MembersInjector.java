/*
 * Static setters that assign preferences, the address repository, the payment component and web
 * services to a CardDetailsPresenter. Each setter writes one field and can be called in any order.
 */
package com.ellenia.direto.presenters;

import com.ellenia.direto.base.AppPreferences;
import com.ellenia.direto.base.Webservices;
import com.ellenia.direto.repositories.AddressRepository;

public final class CardDetailsPresenter_MembersInjector {
  public static void injectAppPreferences(CardDetailsPresenter instance, AppPreferences appPreferences) {
    instance.appPreferences = appPreferences;
  }

  /**
   * The repository is stored in the field mAddressRepository.
   */
  public static void injectAddressRepository(CardDetailsPresenter instance, AddressRepository addressRepository) {
    instance.mAddressRepository = addressRepository;
  }

  /**
   * The component is stored in the field named component.
   */
  public static void injectPaymentPresenterComponent(CardDetailsPresenter instance, PaymentPresenterComponent component) {
    instance.component = component;
  }

  public static void injectWebservices(CardDetailsPresenter instance, Webservices webservices) {
    instance.webservices = webservices;
  }
}
