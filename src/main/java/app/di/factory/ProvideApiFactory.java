package app.di.factory;

import javax.inject.Provider;

/**
 * Supplies an l.c0 by handing an l.c0.a to NetworkModule.buildOkHttpClient.
 */
public final class ProvideApiFactory implements Provider<l.c0> {
  private final NetworkModule module;

  private final Provider<l.c0.a> clientBuilderProvider;

  public ProvideApiFactory(NetworkModule module, Provider<l.c0.a> clientBuilderProvider) {
    this.module = module;
    this.clientBuilderProvider = clientBuilderProvider;
  }

  @Override
  public l.c0 get() {
    // Each call obtains an l.c0.a from clientBuilderProvider and builds from it.
    return provideApi(module, clientBuilderProvider.get());
  }

  public static ProvideApiFactory create(NetworkModule module,
      Provider<l.c0.a> clientBuilderProvider) {
    return new ProvideApiFactory(module, clientBuilderProvider);
  }

  public static l.c0 provideApi(NetworkModule instance, l.c0.a clientBuilder) {
    l.c0 client = instance.buildOkHttpClient(clientBuilder);
    h.a.b.e(client);
    return client;
  }
}
