/*
 * Produces an SSLSocketFactory by fetching an X509TrustManager from its provider and passing it to
 * NetworkModule.provideSslSocketFactory. get() resolves the trust manager and calls the module
 * again on each call, through the static method that adds a non-null check.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import javax.inject.Provider;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public final class SslSocketFactoryProvider implements Provider<SSLSocketFactory> {
  private final NetworkModule module;

  private final Provider<X509TrustManager> trustManagerProvider;

  public SslSocketFactoryProvider(NetworkModule module,
      Provider<X509TrustManager> trustManagerProvider) {
    this.module = module;
    this.trustManagerProvider = trustManagerProvider;
  }

  public static SslSocketFactoryProvider create(NetworkModule module,
      Provider<X509TrustManager> trustManagerProvider) {
    return new SslSocketFactoryProvider(module, trustManagerProvider);
  }

  public static SSLSocketFactory provideSslSocketFactory(NetworkModule module,
      X509TrustManager trustManager) {
    // Whatever socket factory the module builds around this trust manager is returned unchanged,
    // except that null is rejected by the check below.
    SSLSocketFactory factory = module.provideSslSocketFactory(trustManager);
    Preconditions.checkNotNullFromProvides(factory);
    return factory;
  }

  @Override
  public SSLSocketFactory get() {
    return provideSslSocketFactory(module, trustManagerProvider.get());
  }
}
