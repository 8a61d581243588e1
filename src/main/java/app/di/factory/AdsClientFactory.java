package app.di.factory;

import android.content.Context;

/**
 * Each get() asks provideAdView for a new value using the Context fetched at that moment; none is
 * kept here.
 */
public final class AdsClientFactory implements j.a.a<com.google.android.gms.ads.h_2> {
  private final AdModule module;

  private final j.a.a<Context> context;

  public AdsClientFactory(AdModule module, j.a.a<Context> context) {
    this.module = module;
    this.context = context;
  }

  public static AdsClientFactory create(AdModule module, j.a.a<Context> context) {
    return new AdsClientFactory(module, context);
  }

  public static com.google.android.gms.ads.h_2 provideAdsClient(AdModule module, Context context) {
    com.google.android.gms.ads.h_2 adsClient = module.provideAdView(context);
    h.a.b.e(adsClient);
    return adsClient;
  }

  @Override
  public com.google.android.gms.ads.h_2 get() {
    return provideAdsClient(module, context.get());
  }
}
