/*
 * Exposes AdModule.provideAdView as a Provider of the Play Services InterstitialAd. get() resolves
 * a Context and hands it, with the module, to the static provideAdsClient, which does the module
 * call and the null check.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import android.content.Context;

/**
 * Each get() asks provideAdView for a new value using the Context fetched at that moment; none is
 * kept here.
 */
public final class InterstitialAdFactory implements Provider<com.google.android.gms.ads.InterstitialAd> {
  private final AdModule module;

  private final Provider<Context> context;

  public InterstitialAdFactory(AdModule module, Provider<Context> context) {
    this.module = module;
    this.context = context;
  }

  public static InterstitialAdFactory create(AdModule module, Provider<Context> context) {
    return new InterstitialAdFactory(module, context);
  }

  public static com.google.android.gms.ads.InterstitialAd provideAdsClient(AdModule module, Context context) {
    com.google.android.gms.ads.InterstitialAd adsClient = module.provideAdView(context);
    // Turns a null result from provideAdView into a NullPointerException instead of returning it.
    Preconditions.checkNotNullFromProvides(adsClient);
    return adsClient;
  }

  @Override
  public com.google.android.gms.ads.InterstitialAd get() {
    return provideAdsClient(module, context.get());
  }
}
