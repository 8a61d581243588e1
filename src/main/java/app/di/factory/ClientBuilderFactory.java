/*
 * Wraps NetworkModule.createClientBuilder as a provider so the builder can be injected wherever an
 * OkHttpClient.Builder is needed.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

/**
 * Has no dependencies. Each get() calls NetworkModule.createClientBuilder, which returns the
 * OkHttpClient.Builder type that AuthenticatedClientFactory takes.
 */
public final class ClientBuilderFactory implements Provider<OkHttpClient.Builder> {
  private final NetworkModule module;

  public ClientBuilderFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient.Builder get() {
    return provideInstance(module);
  }

  public static ClientBuilderFactory create(NetworkModule module) {
    return new ClientBuilderFactory(module);
  }

  public static OkHttpClient.Builder provideInstance(NetworkModule module) {
    OkHttpClient.Builder builder = module.createClientBuilder();
    // A null builder from the module throws NullPointerException here instead of being handed on
    // to consumers.
    Preconditions.checkNotNullFromProvides(builder);
    return builder;
  }
}
