/*
 * Assigns the AddressRepository directly to the presenter's addressRepository field.
 */
package com.ellenia.direto.presenters;

import com.ellenia.direto.repositories.AddressRepository;

public final class AddressSecondStepPresenter_MembersInjector {
  public static void injectAddressRepository(AddressSecondStepPresenter instance, AddressRepository addressRepository) {
    instance.addressRepository = addressRepository;
  }
}
