/*
 * Assigns the payment component to the presenter's component field.
 */
package com.ellenia.direto.presenters;

public final class CardSelectedPresenter_MembersInjector {
  public static void injectPaymentPresenterComponent(CardSelectedPresenter instance, PaymentPresenterComponent component) {
    instance.component = component;
  }
}
