/*
 * Produces a CryptoInterceptor from NetworkModule.provideCryptoInterceptor, feeding it an
 * OkHttpClient.Builder and a Crypto that each come from their own provider. The factory holds only
 * the module and the two providers. Each get() fetches both inputs again and asks the module
 * again, so nothing is cached at this level.
 */
package app.di.factory;

import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

import com.facebook.crypto.Crypto;
import app.download.progress.CryptoInterceptor;
import javax.inject.Provider;

public final class AuthTokenFactory implements Provider<CryptoInterceptor> {
  private final NetworkModule module;

  private final Provider<OkHttpClient.Builder> callFactoryProvider;

  private final Provider<Crypto> tokenProvider;

  public AuthTokenFactory(NetworkModule module, Provider<OkHttpClient.Builder> callFactoryProvider,
      Provider<Crypto> tokenProvider) {
    this.module = module;
    this.callFactoryProvider = callFactoryProvider;
    this.tokenProvider = tokenProvider;
  }

  public static AuthTokenFactory create(NetworkModule module, Provider<OkHttpClient.Builder> callFactoryProvider,
      Provider<Crypto> tokenProvider) {
    return new AuthTokenFactory(module, callFactoryProvider, tokenProvider);
  }

  public static CryptoInterceptor provideAuthToken(NetworkModule module, OkHttpClient.Builder callFactory, Crypto token) {
    // The builder and the Crypto are passed in the order received, and a null result fails in the
    // check below.
    CryptoInterceptor instance = module.provideCryptoInterceptor(callFactory, token);
    Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }

  @Override
  public CryptoInterceptor get() {
    // The builder is fetched before the Crypto. An exception from either provider propagates
    // before the module is called.
    return provideAuthToken(module, callFactoryProvider.get(), tokenProvider.get());
  }
}
