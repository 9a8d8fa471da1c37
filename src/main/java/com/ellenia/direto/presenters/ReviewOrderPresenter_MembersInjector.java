/*
 * Static setters that assign the address, business-hour and upsell-item repositories, along with
 * web services and preferences, to a ReviewOrderPresenter. Each setter writes exactly one field
 * and overwrites any earlier value.
 */
package com.ellenia.direto.presenters;

import com.ellenia.direto.base.AppPreferences;
import com.ellenia.direto.base.Webservices;
import com.ellenia.direto.repositories.AddressRepository;
import com.ellenia.direto.repositories.BusinessHourRepository;
import com.ellenia.direto.repositories.UpsellItemRepository;

public final class ReviewOrderPresenter_MembersInjector {
  public static void injectAddressRepository(ReviewOrderPresenter instance, AddressRepository addressRepository) {
    instance.addressRepository = addressRepository;
  }

  public static void injectBusinessHourRepository(ReviewOrderPresenter instance, BusinessHourRepository businessHourRepository) {
    instance.businessHourRepository = businessHourRepository;
  }

  /**
   * The upsell repository goes into upsellItemRepository.
   */
  public static void injectUpsellItemRepository(ReviewOrderPresenter instance, UpsellItemRepository upsellItemRepository) {
    instance.upsellItemRepository = upsellItemRepository;
  }

  public static void injectWebservices(ReviewOrderPresenter instance, Webservices webservices) {
    instance.webservices = webservices;
  }

  public static void injectAppPreferences(ReviewOrderPresenter instance, AppPreferences appPreferences) {
    instance.appPreferences = appPreferences;
  }
}
