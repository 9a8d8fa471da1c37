package com.ellenia.direto.model.remote;

import android.util.Log;

import com.google.android.gms.internal.firebase_remote_config.zzag;
import com.google.android.gms.internal.firebase_remote_config.zzen;
import com.google.android.gms.internal.firebase_remote_config.zzer;
import com.google.android.gms.internal.firebase_remote_config.zzes;
import com.google.android.gms.internal.firebase_remote_config.zzev;
import com.google.android.gms.internal.firebase_remote_config.zzfa;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.zzf;
import com.google.firebase.remoteconfig.zzj;
import com.google.firebase.remoteconfig.zzm;

import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;

import rx.Observable;
import rx.internal.operators.OperatorSingle;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Wraps Remote Config setup so fetching starts as soon as an instance is created.
 */
public class RemoteConfig {
  public final Observable<FirebaseRemoteConfig> configObservable;

  public static final Long CACHE_EXPIRATION = 300L;

  public RemoteConfig() {
    // The instance is obtained on a background scheduler and the stream is restricted to a single
    // item.
    configObservable = Observable.fromCallable(FirebaseRemoteConfig::getInstance)
        .b(Schedulers.b())
        .lift(OperatorSingle.instance());
    // Subscribing here starts the fetch eagerly; failures are only logged.
    configObservable.subscribe(RemoteConfig::fetchConfig, RemoteConfig::logError);
  }

  private static void fetchConfig(FirebaseRemoteConfig config) {
    FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
    // Developer mode stays off, so the settings are stored with it disabled.
    builder.a = false;
    FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings(builder, (byte) 0);
    zzev metadata = config.i;
    // The settings write is done while holding the metadata lock so concurrent readers see a
    // consistent set.
    synchronized (metadata.d) {
      metadata.c.edit().putBoolean("is_developer_mode_enabled", settings.a)
          .putLong("fetch_timeout_in_seconds", settings.b)
          .putLong("minimum_fetch_interval_in_seconds", settings.c).apply();
    }
    if (settings.a) {
      Logger.getLogger(zzag.class.getName()).setLevel(Level.CONFIG);
    }
    Map<String, String> defaultsMap = zzfa.a(config.b);
    // A defaults map that cannot be converted to JSON is logged and skipped; the fetch still
    // proceeds.
    try {
      zzen defaults = zzen.a().a(defaultsMap).a();
      config.g.a(defaults);
    } catch (JSONException e) {
      Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
    }
    // Cached values younger than 300 seconds are reused instead of fetched again.
    long cacheExpiration = CACHE_EXPIRATION;
    zzes fetchHandler = config.h;
    // The developer-mode flag is read back from the preferences written above, so the write must
    // come first.
    boolean developerMode = config.i.c.getBoolean("is_developer_mode_enabled", false);
    Task fetchTask = fetchHandler.d.b().b(fetchHandler.b, new zzer(fetchHandler, developerMode, cacheExpiration));
    fetchTask.a(config.d, new zzj(config));
    fetchTask.a(zzm.a).a(task -> {
      activateFetchedConfig(config, task);
    });
  }

  private static void logError(Throwable t) {
    Timber.c(t, "");
  }

  /**
   * Activates only when a fetched config exists and the comparison with the active config passes.
   */
  private static void activateFetchedConfig(FirebaseRemoteConfig config, Task task) {
    zzen fetched = config.e.a();
    if (fetched != null && FirebaseRemoteConfig.a(fetched, config.f.a())) {
      config.f.a(fetched).a(config.d, new zzf(config));
    }
  }
}
