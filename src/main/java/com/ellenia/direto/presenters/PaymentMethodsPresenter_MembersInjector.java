/*
 * Assigns the payment component and the address repository to a PaymentMethodsPresenter, each
 * through its own setter.
 */
package com.ellenia.direto.presenters;

import com.ellenia.direto.repositories.AddressRepository;

public final class PaymentMethodsPresenter_MembersInjector {
  public static void injectPaymentPresenterComponent(PaymentMethodsPresenter instance, PaymentPresenterComponent component) {
    instance.component = component;
  }

  /**
   * The repository is stored in the field mAddressRepository.
   */
  public static void injectAddressRepository(PaymentMethodsPresenter instance, AddressRepository addressRepository) {
    instance.mAddressRepository = addressRepository;
  }
}
