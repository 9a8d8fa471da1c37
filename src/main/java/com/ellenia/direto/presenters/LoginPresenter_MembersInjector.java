/*
 * Assigns AppPreferences to the presenter's appPreferences field.
 */
package com.ellenia.direto.presenters;

import com.ellenia.direto.base.AppPreferences;

public final class LoginPresenter_MembersInjector {
  public static void injectAppPreferences(LoginPresenter instance, AppPreferences appPreferences) {
    instance.appPreferences = appPreferences;
  }
}
