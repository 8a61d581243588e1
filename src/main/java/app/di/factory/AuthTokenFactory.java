package app.di.factory;

import com.facebook.x.c;
import secureprefs.CryptoInterceptor;
import javax.inject.Provider;

/**
 * Supplies CryptoInterceptor from NetworkModule.provideCryptoInterceptor. Both dependencies are
 * resolved from their providers each time get() runs and passed through in declaration order.
 */
public final class AuthTokenFactory implements Provider<CryptoInterceptor> {
  private final NetworkModule module;

  private final Provider<l.c0.a> callFactoryProvider;

  private final Provider<c> tokenProvider;

  public AuthTokenFactory(NetworkModule module, Provider<l.c0.a> callFactoryProvider,
      Provider<c> tokenProvider) {
    this.module = module;
    this.callFactoryProvider = callFactoryProvider;
    this.tokenProvider = tokenProvider;
  }

  public static AuthTokenFactory create(NetworkModule module, Provider<l.c0.a> callFactoryProvider,
      Provider<c> tokenProvider) {
    return new AuthTokenFactory(module, callFactoryProvider, tokenProvider);
  }

  /**
   * Static path for callers that already hold both values; the stored providers are not used.
   */
  public static CryptoInterceptor provideAuthToken(NetworkModule module, l.c0.a callFactory, c token) {
    CryptoInterceptor instance = module.provideCryptoInterceptor(callFactory, token);
    h.a.b.e(instance);
    return instance;
  }

  @Override
  public CryptoInterceptor get() {
    return provideAuthToken(module, callFactoryProvider.get(), tokenProvider.get());
  }
}
