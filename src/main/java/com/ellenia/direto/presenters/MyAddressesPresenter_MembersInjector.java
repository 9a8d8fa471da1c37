/*
 * Stores the AddressRepository in the presenter's mAddressRepository field.
 */
package com.ellenia.direto.presenters;

import com.ellenia.direto.repositories.AddressRepository;

public final class MyAddressesPresenter_MembersInjector {
  public static void injectAddressRepository(MyAddressesPresenter instance, AddressRepository addressRepository) {
    instance.mAddressRepository = addressRepository;
  }
}
