/*
 * Turns an OkHttpClient.Builder into an OkHttpClient by handing it to
 * NetworkModule.buildHttpClient, then checks that the returned client is not null.
 */
package app.di.factory;

import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

import javax.inject.Provider;

/**
 * Builds an OkHttpClient from an OkHttpClient.Builder through NetworkModule.buildHttpClient. Both
 * the OkHttpClient.Builder provider and the module are consulted again on every get().
 */
public final class OkHttpClientFactory implements Provider<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<OkHttpClient.Builder> dependencyProvider1;

  public OkHttpClientFactory(NetworkModule module, Provider<OkHttpClient.Builder> dependencyProvider1) {
    this.module = module;

    this.dependencyProvider1 = dependencyProvider1;
  }

  public static OkHttpClientFactory create(NetworkModule module,
      Provider<OkHttpClient.Builder> dependencyProvider1) {
    return new OkHttpClientFactory(module, dependencyProvider1);
  }

  /**
   * Whatever buildHttpClient does with the builder happens here, and a null client makes
   * checkNotNullFromProvides throw a NullPointerException.
   */
  public static OkHttpClient provideOkHttpClient(NetworkModule instance, OkHttpClient.Builder p2) {
    OkHttpClient provided = instance.buildHttpClient(p2);
    Preconditions.checkNotNullFromProvides(provided);
    return provided;
  }

  @Override
  public OkHttpClient get() {
    // The builder is requested only inside this call, so constructing the factory asks for no
    // builder until a client is wanted.
    return provideOkHttpClient(module, dependencyProvider1.get());
  }
}
