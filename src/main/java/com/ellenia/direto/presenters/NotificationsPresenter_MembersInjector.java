/*
 * Assigns Webservices and AppPreferences to a NotificationsPresenter, each through its own static
 * setter.
 */
package com.ellenia.direto.presenters;

import com.ellenia.direto.base.AppPreferences;
import com.ellenia.direto.base.Webservices;

public final class NotificationsPresenter_MembersInjector {
  public static void injectWebservices(NotificationsPresenter instance, Webservices webservices) {
    instance.webservices = webservices;
  }

  public static void injectAppPreferences(NotificationsPresenter instance, AppPreferences appPreferences) {
    instance.appPreferences = appPreferences;
  }
}
