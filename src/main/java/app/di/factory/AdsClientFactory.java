package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import android.content.Context;

/**
 * Each get() asks provideAdView for a new value using the Context fetched at that moment; none is
 * kept here.
 */
public final class AdsClientFactory implements Provider<com.google.android.gms.ads.InterstitialAd> {
  private final AdModule module;

  private final Provider<Context> context;

  public AdsClientFactory(AdModule module, Provider<Context> context) {
    this.module = module;
    this.context = context;
  }

  public static AdsClientFactory create(AdModule module, Provider<Context> context) {
    return new AdsClientFactory(module, context);
  }

  public static com.google.android.gms.ads.InterstitialAd provideAdsClient(AdModule module, Context context) {
    com.google.android.gms.ads.InterstitialAd adsClient = module.provideAdView(context);
    Preconditions.checkNotNullFromProvides(adsClient);
    return adsClient;
  }

  @Override
  public com.google.android.gms.ads.InterstitialAd get() {
    return provideAdsClient(module, context.get());
  }
}
