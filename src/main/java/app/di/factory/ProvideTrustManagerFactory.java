/*
 * Exposes the X509TrustManager from NetworkModule.provideTrustManager as a Provider. It has no
 * dependencies besides the module, and each get call invokes the module again and null-checks the
 * result.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import javax.inject.Provider;
import javax.net.ssl.X509TrustManager;

public final class ProvideTrustManagerFactory implements Provider<X509TrustManager> {
  private final NetworkModule module;

  public ProvideTrustManagerFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public X509TrustManager get() {
    return provideTrustManager(module);
  }

  public static ProvideTrustManagerFactory create(NetworkModule module) {
    return new ProvideTrustManagerFactory(module);
  }

  public static X509TrustManager provideTrustManager(NetworkModule instance) {
    // Whether the same trust manager comes back on each call depends on the module.
    X509TrustManager trustManager = instance.provideTrustManager();
    Preconditions.checkNotNullFromProvides(trustManager);
    return trustManager;
  }
}
