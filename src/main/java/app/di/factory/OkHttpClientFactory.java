package app.di.factory;

import javax.inject.Provider;

/**
 * Builds an l.c0 from an l.c0.a through NetworkModule.buildHttpClient. Both the l.c0.a provider
 * and the module are consulted again on every get().
 */
public final class OkHttpClientFactory implements Provider {
  private final NetworkModule module;

  private final Provider<l.c0.a> dependencyProvider1;

  public OkHttpClientFactory(NetworkModule module, Provider<l.c0.a> dependencyProvider1) {
    this.module = module;

    this.dependencyProvider1 = dependencyProvider1;
  }

  public static OkHttpClientFactory create(NetworkModule module,
      Provider<l.c0.a> dependencyProvider1) {
    return new OkHttpClientFactory(module, dependencyProvider1);
  }

  public static l.c0 provideOkHttpClient(NetworkModule instance, l.c0.a p2) {
    l.c0 provided = instance.buildHttpClient(p2);
    h.a.b.e(provided);
    return provided;
  }

  @Override
  public l.c0 get() {
    return provideOkHttpClient(module, dependencyProvider1.get());
  }
}
