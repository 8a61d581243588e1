/*
 * Turns an OkHttpClient.Builder from another provider into a finished OkHttpClient through
 * NetworkModule, and throws NullPointerException if the module returns null. The builder provider
 * is stored unresolved and is queried only inside get, so constructing the factory never requests
 * a builder.
 */
package app.di.factory;

import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

import javax.inject.Provider;

/**
 * Supplies an OkHttpClient by handing an OkHttpClient.Builder to NetworkModule.buildOkHttpClient.
 */
public final class ProvideApiFactory implements Provider<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<OkHttpClient.Builder> clientBuilderProvider;

  public ProvideApiFactory(NetworkModule module, Provider<OkHttpClient.Builder> clientBuilderProvider) {
    this.module = module;
    this.clientBuilderProvider = clientBuilderProvider;
  }

  @Override
  public OkHttpClient get() {
    // Each call obtains an OkHttpClient.Builder from clientBuilderProvider and builds from it.
    return provideApi(module, clientBuilderProvider.get());
  }

  public static ProvideApiFactory create(NetworkModule module,
      Provider<OkHttpClient.Builder> clientBuilderProvider) {
    return new ProvideApiFactory(module, clientBuilderProvider);
  }

  /**
   * This can be called without a factory instance by passing a ready builder. What
   * buildOkHttpClient adds to the builder is decided entirely by the module.
   */
  public static OkHttpClient provideApi(NetworkModule instance, OkHttpClient.Builder clientBuilder) {
    OkHttpClient client = instance.buildOkHttpClient(clientBuilder);
    // checkNotNullFromProvides throws NullPointerException when the module returns null, so this
    // method never returns a null client.
    Preconditions.checkNotNullFromProvides(client);
    return client;
  }
}
