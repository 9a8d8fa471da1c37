// Build-only shim: stands in for src/main/java/com/ellenia/direto/base/DeliveryApplication.java,
// which cannot compile until every presenter it reaches is in the build. It holds only the members
// the listed files call, and is dropped as soon as the real file joins build/sources.txt.
package com.ellenia.direto.base;

import android.arch.persistence.room.Room;

import okhttp3.OkHttpClient;

import com.ellenia.direto.model.wrapper.SimplestResponse;
import com.ellenia.direto.repositories.CartRepository;
import com.ellenia.toshiroSushi.R;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Subscriber;
import rx.Subscription;

public class DeliveryApplication extends android.app.Application {

    public static DeliveryApplication instance;
    private static FirebaseAnalytics analytics;
    private Webservices webservices;
    private AppDatabase database;
    private CartRepository cartRepository;
    private OkHttpClient imageClient;

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        analytics = FirebaseAnalytics.getInstance(this);
    }

    public static FirebaseAnalytics getAnalytics() {
        return analytics;
    }

    public final boolean isPlayServicesAvailable() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == 0;
    }

    public static DeliveryApplication getInstance() {
        return instance;
    }

    /**
     * The real file also falls back to BuildTypeConfig's URL and adds the cache and header
     * interceptors; here the endpoint must be set in preferences ("AppUrlEndpoint").
     */
    public final Webservices getWebservices() {
        if (this.webservices == null) {
            String baseUrl = AppPreferences.getInstance().getPreferences().getString("AppUrlEndpoint", null);
            if (!baseUrl.endsWith("/")) {
                baseUrl = baseUrl + "/";
            }
            this.webservices = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                            .registerTypeAdapterFactory(DeliveryAdapterFactory.create())
                            .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                            .create()))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(Webservices.class);
        }
        return this.webservices;
    }

    /** The endpoint is stored; the next getWebservices call builds the service for it. */
    public final void setBaseUrl(String baseUrl) {
        AppPreferences.getInstance().putString("AppUrlEndpoint", baseUrl);
        this.webservices = null;
    }

    public final Subscription registerPushToken(String token, Subscriber<SimplestResponse> callback) {
        String brand = this.getString(R.string.BRAND);
        String storeId = String.valueOf(AppPreferences.getInstance().getLong("store_id", 0L));
        return getWebservices().registerPushToken(brand, storeId, token)
                .compose(DefaultSchedulers.<SimplestResponse>create())
                .subscribe(callback);
    }

    public final AppDatabase getDatabase() {
        if (this.database == null) {
            this.database = Room.databaseBuilder(this, AppDatabase.class, "main")
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return this.database;
    }

    public final CartRepository getCartRepository() {
        if (this.cartRepository == null) {
            this.cartRepository = new CartRepository();
        }
        return this.cartRepository;
    }

    public final OkHttpClient getImageClient() {
        if (this.imageClient == null) {
            this.imageClient = new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .header("Accept", "image/webp,image/*").build()))
                    .build();
        }
        return this.imageClient;
    }
}
