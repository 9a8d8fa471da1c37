/*
 * Obtains the FirebaseRemoteConfig instance on the IO scheduler as soon as a RemoteConfig is
 * constructed. It applies settings and in-app defaults from an XML resource, fetches with a
 * 300-second cache expiration, and activates the fetched values when the fetch completes. A
 * failure to obtain the instance is logged through Timber instead of being thrown.
 */
package com.ellenia.direto.model.remote;

import com.ellenia.toshiroSushi.R;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import rx.Observable;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class RemoteConfig {
  /**
   * A cold observable, so each new subscriber calls getInstance again on the IO scheduler.
   */
  public final Observable<FirebaseRemoteConfig> configObservable;

  /**
   * Passed to fetch, which takes the cache expiration in seconds.
   */
  public static final Long CACHE_EXPIRATION = 300L;

  public RemoteConfig() {
    configObservable = Observable.fromCallable(FirebaseRemoteConfig::getInstance)
        .subscribeOn(Schedulers.io())
        .single();
    // Subscribing here starts the fetch during construction, with no further call needed.
    configObservable.subscribe(RemoteConfig::fetchConfig, RemoteConfig::logError);
  }

  private static void fetchConfig(FirebaseRemoteConfig config) {
    FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
    builder.setDeveloperModeEnabled(false);
    FirebaseRemoteConfigSettings settings = builder.build();
    config.setConfigSettings(settings);
    // The defaults are set before fetching, so values can be read before any fetch completes.
    config.setDefaults(R.xml.remote_config_defaults);
    // The listener activates the fetched values whether the task succeeded or failed, and the task
    // result is not inspected.
    config.fetch(CACHE_EXPIRATION).addOnCompleteListener(task -> {
      activateFetchedConfig(config, task);
    });
  }

  private static void logError(Throwable t) {
    Timber.e(t, "");
  }

  private static void activateFetchedConfig(FirebaseRemoteConfig config, Task task) {
    config.activateFetched();
  }
}
