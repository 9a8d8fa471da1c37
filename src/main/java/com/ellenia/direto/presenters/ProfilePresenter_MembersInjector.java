/*
 * Assigns the AddressRepository to the presenter's addressRepository field.
 */
package com.ellenia.direto.presenters;

import com.ellenia.direto.repositories.AddressRepository;

public final class ProfilePresenter_MembersInjector {
  public static void injectAddressRepository(ProfilePresenter instance, AddressRepository addressRepository) {
    instance.addressRepository = addressRepository;
  }
}
