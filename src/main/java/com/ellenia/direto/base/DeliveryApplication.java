/*
 * Application subclass that sets up process-wide services and hands them out lazily. onCreate
 * publishes the static instance, builds the Dagger component, and installs the logging trees,
 * Crashlytics, remote config and notification channels. Later calls create the Retrofit
 * Webservices, its OkHttp client, the image client, the Room database and the cart repository on
 * first use, then cache them in fields. The API base URL comes from shared preferences with a
 * build-type default, and setBaseUrl drops the cached service so the next getWebservices call
 * rebuilds it against the new endpoint.
 */
package com.ellenia.direto.base;

import android.app.Application;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.ellenia.direto.components.AppComponent;
import com.ellenia.direto.components.DaggerAppComponent;
import com.ellenia.direto.core.BuildTypeConfig;
import com.ellenia.direto.model.entity.Category;
import com.ellenia.direto.model.remote.RemoteConfig;
import com.ellenia.direto.model.wrapper.SimplestResponse;
import com.ellenia.direto.repositories.AppConfigRepository;
import com.ellenia.direto.repositories.CartRepository;
import com.ellenia.direto.services.NotificationService;
import com.ellenia.direto.utils.CacheInterceptor;
import com.ellenia.direto.utils.StaticUrlInterceptor;
import com.ellenia.direto.utils.TextHelper;
import com.ellenia.toshiroSushi.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.GsonBuilder;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class DeliveryApplication extends Application {

    /**
     * Set in onCreate, so static accessors such as getInstance return null until the main-thread
     * onCreate has run.
     */
    public static DeliveryApplication instance;
    @Nullable private static FirebaseAnalytics analytics;
    private Observable<FirebaseRemoteConfig> remoteConfig;
    @Nullable
    protected Webservices webservices;

    AppConfigRepository appConfigRepository = new AppConfigRepository();
    @Nullable private AppDatabase database;
    @Nullable private CartRepository cartRepository;
    @Nullable
    protected String baseUrl;
    @Nullable private OkHttpClient client;
    @Nullable private OkHttpClient imageClient;
    @NonNull
    private AppComponent appComponent;
    /**
     * Works only as a positive cache: while it is false, isPlayServicesAvailable asks Google Play
     * services again on every call.
     */
    private boolean playServicesAvailable;

    private List<Category> categories;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so that classes in secondary dex files can
        // load on older platforms.
        MultiDex.install(this);
    }

    @NonNull
    public final AppComponent getAppComponent() {
        return this.appComponent;
    }

    public final boolean isPlayServicesAvailable() {
        if (this.playServicesAvailable) {
            return true;
        } else {
            return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;
        }
    }

    @Override
    public void onCreate() {
        // Full setup runs only on the main looper; otherwise only the plain super.onCreate in the
        // else branch runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            instance = this;

            // instance and appComponent are assigned before super.onCreate, so code reached during
            // the rest of setup can already use getInstance and getAppComponent.
            this.appComponent = DaggerAppComponent.create();

            super.onCreate();

            Timber.plant(new Timber.DebugTree() {
                @Override
                public final String createStackElementTag(@NonNull StackTraceElement element) {
                    return super.createStackElementTag(element) + ":" + element.getLineNumber();
                }
            });

            Fabric.with(this, new Crashlytics());

            Timber.plant(new Timber.Tree() {
                @Override
                public final void log(int priority, String tag, @NonNull String message, Throwable t) {
                    // Only WARN and ERROR reach the Fabric logger; this tree drops lower
                    // priorities, while the debug tree still prints them.
                    if (priority == Log.WARN || priority == Log.ERROR) {
                        if (priority == Log.ERROR && t != null) {
                            // An ERROR with a throwable is also reported together with its
                            // exception, except for unknown-host, socket, SSL and socket-timeout
                            // failures, which are logged as a plain message only.
                            if (!(t instanceof UnknownHostException) && !(t instanceof SocketException) && !(t instanceof SSLException) && !(t instanceof SocketTimeoutException)) {
                                Fabric.getLogger().e(tag, message, t);
                            }
                        }

                        Fabric.getLogger().log(priority, tag, message);
                    }

                }
            });

            // Remote config values are observed on the main thread, so subscribers can update
            // views directly.
            this.remoteConfig = (new RemoteConfig()).configObservable.observeOn(AndroidSchedulers.mainThread());
            NotificationService.Companion.createNotificationChannels(this);
            analytics = FirebaseAnalytics.getInstance(this);
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        } else {
            super.onCreate();
        }
    }

    @NonNull
    public final Observable<FirebaseRemoteConfig> getRemoteConfig() {
        return this.remoteConfig;
    }

    @NonNull
    public final OkHttpClient getImageClient() {
        if (this.imageClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // The image client carries only this header interceptor, without the API client's
            // cache, timeouts or token headers.
            builder.addInterceptor(chain -> addAcceptHeader(chain));

            this.imageClient = builder.build();
        }

        return this.imageClient;
    }

    private static Response addAcceptHeader(@NonNull Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        // WebP is advertised only from API 17 (JELLY_BEAN_MR1) upward; on older devices the
        // request goes out with its original Accept header.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            builder.header("Accept", "image/webp,image/*");
        }

        return chain.proceed(builder.build());
    }

    public static DeliveryApplication getInstance() {
        return instance;
    }

    public final Webservices getWebservices() {
        if (this.webservices == null) {
            Retrofit.Builder builder = new Retrofit.Builder();
            // baseUrl is null until first use or after setBaseUrl. The stored "AppUrlEndpoint"
            // value wins, and a null stored value falls back to the build-type URL.
            if (this.baseUrl == null) {
                SharedPreferences sharedPreferences = AppPreferences.getInstance().getPreferences();
                String endpoint = sharedPreferences.getString("AppUrlEndpoint", BuildTypeConfig.getApiUrl());
                if (endpoint == null) {
                    endpoint = BuildTypeConfig.getApiUrl();
                }
                this.baseUrl = endpoint;
                // Retrofit resolves relative paths against the base URL, so an endpoint ending in
                // "/v1" is turned into one ending in "/v1/"; without the slash, the last segment
                // would be replaced.
                if (!this.baseUrl.endsWith("/")) {
                    this.baseUrl = this.baseUrl + "/";
                }
            }
            HttpUrl httpUrl = HttpUrl.parse(this.baseUrl);
            List<String> segments = httpUrl.pathSegments();
            // With a trailing slash the final path segment is empty, so "/v1/" yields the segments
            // "v1" and "". This check fails only for a URL that does not end in a slash.
            if (!"".equals(segments.get(segments.size() - 1))) {
                throw new IllegalArgumentException("baseUrl must end in /: ".concat(String.valueOf(httpUrl)));
            }
            builder.baseUrl(httpUrl);

            // The OkHttp client survives setBaseUrl, so its disk cache and interceptors are reused
            // when the service is rebuilt for a new endpoint.
            if (this.client == null) {
                OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                // Responses are cached in the app cache directory, capped at 10 * 1024 * 1024 =
                // 10,485,760 bytes.
                Cache cache = new Cache(getCacheDir(), 10L * 1024 * 1024);
                CacheInterceptor interceptor = new CacheInterceptor();

                clientBuilder.cache(cache);

                clientBuilder.connectTimeout(1L, TimeUnit.MINUTES);
                clientBuilder.readTimeout(1L, TimeUnit.MINUTES);
                // Writes get ten minutes, compared with one minute for connecting and one for
                // reading.
                clientBuilder.writeTimeout(10L, TimeUnit.MINUTES);
                clientBuilder.addInterceptor(interceptor);
                clientBuilder.addInterceptor(new StaticUrlInterceptor());

                // interceptors() is the builder's live list, so adding to it appends the header
                // interceptor after the cache and static-URL interceptors. It then runs as an
                // application interceptor for every call.
                List<Interceptor> interceptors = clientBuilder.interceptors();
                AppPreferences preferences = AppPreferences.getInstance();

                interceptors.add(chain -> addRequestHeaders(preferences, chain));
                // The same CacheInterceptor also runs as a network interceptor, so it sees
                // responses as they come off the network as well as requests at the application
                // level.
                clientBuilder.addNetworkInterceptor(interceptor);

                this.client = clientBuilder.build();
            }

            builder.client(this.client);
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.disableHtmlEscaping();
            gsonBuilder.registerTypeAdapterFactory(DeliveryAdapterFactory.create());
            // Payload dates must carry a numeric zone offset after the seconds to be parsed, and
            // dates are written out in the same form.
            gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            builder.addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()));
            builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
            // Service interfaces are validated lazily, so a malformed endpoint method fails when
            // it is first called rather than here.
            builder.validateEagerly(false);
            this.webservices = builder.build().create(Webservices.class);
        }

        return this.webservices;
    }

    public final void setBaseUrl(@NonNull String baseUrl) {
        AppPreferences preferences = AppPreferences.getInstance();
        preferences.putString("AppUrlEndpoint", baseUrl);
        // Clearing both fields makes the next getWebservices call re-read the stored endpoint and
        // build a new Retrofit service. Until then, references already handed out keep using the
        // old endpoint.
        this.baseUrl = null;
        this.webservices = null;
    }

    @Nullable
    public static FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    @NonNull
    private final Response addRequestHeaders(@NonNull AppPreferences prefs, @NonNull Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();

        // Every API request carries the device's Android ID.
        builder.header("X-Android-Id", Settings.Secure.getString(this.getContentResolver(), "android_id"));

        try {
            // Version headers are added only when package info resolves. On NameNotFoundException
            // the request goes out without the User-Agent override and without X-App-Version.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

            // The agent string is "okhttp android-" followed by the OS release, then the app
            // identifier and the version name joined by a hyphen.
            builder.header("User-Agent", "okhttp android-" + TextHelper.firstNonEmpty(Build.VERSION.RELEASE) + " " + TextHelper.firstNonEmpty("com.example.shop") + "-" + versionName);
            builder.header("X-App-Version", versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Timber.e(e, "error trying to get app version");
        }

        String token = prefs.getString("token", "");
        // The token header is sent only when a non-empty token is stored under "token", so
        // requests made without one omit it.
        if (token != null && !token.isEmpty()) {
            builder.header("X-User-Token", token);
        }

        return chain.proceed(builder.build());
    }

    @NonNull
    public final Subscription registerPushToken(@NonNull String token, @NonNull Subscriber<SimplestResponse> callback) {
        Webservices webservices = this.getWebservices();

        String brand = this.getString(R.string.BRAND);
        AppPreferences preferences = AppPreferences.getInstance();
        // A missing store ID is sent as "0".
        String storeId = String.valueOf(preferences.getLong("store_id", 0L));
        // The request runs on the IO pool and the callback receives results on the main thread.
        // The returned Subscription lets the caller cancel the request.
        return webservices.registerPushToken(brand, storeId, token).compose(DefaultSchedulers.<SimplestResponse>create()).subscribe(callback);
    }

    public final void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    @Nullable
    public final List<Category> getCategories() {
        return this.categories;
    }

    @NonNull
    public final AppDatabase buildDatabase() {
        // Each call creates a new database object on the file "main"; getDatabase is the method
        // that caches a single instance.
        RoomDatabase.Builder<AppDatabase> databaseBuilder = Room.databaseBuilder(this, AppDatabase.class, "main");
        // When the schema version changes and no migration is provided, the tables are wiped and
        // recreated instead of the open failing.
        databaseBuilder.fallbackToDestructiveMigration();
        return databaseBuilder.build();
    }

    @NonNull
    public final synchronized AppDatabase getDatabase() {
        // Because the method is synchronized, concurrent first calls still build only one
        // database.
        if (this.database == null) {
            this.database = this.buildDatabase();
        }

        return this.database;
    }

    @NonNull
    public final CartRepository getCartRepository() {
        // Lazily created and then shared, so every caller locks on the same cart repository.
        if (this.cartRepository == null) {
            this.cartRepository = new CartRepository();
        }

        return this.cartRepository;
    }

    @NonNull
    public static Scheduler getBackgroundScheduler() {
        return Schedulers.io();
    }

    @NonNull
    public static Scheduler getMainScheduler() {
        return AndroidSchedulers.mainThread();
    }
}
