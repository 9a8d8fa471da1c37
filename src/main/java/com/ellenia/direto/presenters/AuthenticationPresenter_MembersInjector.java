/*
 * Assigns AppPreferences directly to the presenter's appPreferences field.
 */
package com.ellenia.direto.presenters;

import com.ellenia.direto.base.AppPreferences;

public final class AuthenticationPresenter_MembersInjector {
  public static void injectAppPreferences(AuthenticationPresenter instance, AppPreferences appPreferences) {
    instance.appPreferences = appPreferences;
  }
}
