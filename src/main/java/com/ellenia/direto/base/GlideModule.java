/*
 * Glide configuration that sends image loading through the application's image OkHttp client and
 * teaches Glide to load DeliveryImageUrl models. Plain GlideUrl requests go straight to OkHttp.
 * DeliveryImageUrl requests are first turned into a URL sized for the target and then handed to
 * the GlideUrl loader.
 */
package com.ellenia.direto.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

@com.bumptech.glide.annotation.GlideModule
public class GlideModule extends AppGlideModule {
  @Override
  public final void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {

    // This relies on DeliveryApplication.onCreate having set the static instance. Every image
    // request then carries the WebP Accept header added by getImageClient.
    registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(DeliveryApplication.getInstance().getImageClient()));

    registry.replace(DeliveryImageUrl.class,
               InputStream.class,
               new ModelLoaderFactory<DeliveryImageUrl, InputStream>() {
                 @NonNull
                 @Override
                 public final ModelLoader<DeliveryImageUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {


                   // Resolved from the registry, so it picks up the OkHttp loader registered just
                   // above.
                   ModelLoader<GlideUrl, InputStream> urlLoader = multiFactory.build(GlideUrl.class, InputStream.class);

                   return new BaseGlideUrlLoader<DeliveryImageUrl>(urlLoader) {
                     @Nullable
                     @Override
                     public final String getUrl(DeliveryImageUrl model, int width, int height, Options options) {
                       // The requested pixel size is written into the model before the URL is
                       // built, so the model produces a URL for whatever size the latest load
                       // asked for.
                       model.width = width;
                       model.height = height;
                       return model.buildUrl();
                     }

                     @Override
                     public final boolean handles(@NonNull DeliveryImageUrl deliveryImageUrl) {
                       // Every DeliveryImageUrl is accepted, so none falls through to another
                       // loader.
                       return true;
                     }
                   };
                 }

                 // The factory holds nothing, so there is nothing to release.
                 @Override
                 public final void teardown() {
                 }
               });
  }
}
