/*
 * Turns RepositoryModule.provideTpAuthentication into a javax.inject.Provider of AuthService. The
 * service is built from an Android Context, three Retrofit instances and AppConfig. The
 * constructor only stores the providers. Each get() resolves all five in order and hands them to
 * the static provide, which calls the module and throws NullPointerException if the result is
 * null.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import android.content.Context;

import app.data.repository.AuthService;
import com.galraro.application.config.AppConfig;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class ServiceFactory implements Provider<AuthService> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  /**
   * The three Retrofit providers share one type, so the compiler cannot catch a mix-up. They must
   * stay in first, second, third order from the constructor through provideTpAuthentication.
   */
  private final Provider<Retrofit> firstRetrofitProvider;

  private final Provider<Retrofit> secondRetrofitProvider;

  private final Provider<Retrofit> thirdRetrofitProvider;

  /**
   * AppConfig goes last to provideTpAuthentication, after the three Retrofit instances.
   */
  private final Provider<AppConfig> applicationProvider;

  public ServiceFactory(
      RepositoryModule module,
      Provider<Context> contextProvider,
      Provider<Retrofit> firstRetrofitProvider,
      Provider<Retrofit> secondRetrofitProvider,
      Provider<Retrofit> thirdRetrofitProvider,
      Provider<AppConfig> applicationProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.firstRetrofitProvider = firstRetrofitProvider;
    this.secondRetrofitProvider = secondRetrofitProvider;
    this.thirdRetrofitProvider = thirdRetrofitProvider;
    this.applicationProvider = applicationProvider;
  }

  public static ServiceFactory create(
      RepositoryModule module,
      Provider<Context> contextProvider,
      Provider<Retrofit> firstRetrofitProvider,
      Provider<Retrofit> secondRetrofitProvider,
      Provider<Retrofit> thirdRetrofitProvider,
      Provider<AppConfig> applicationProvider) {
    return new ServiceFactory(module, contextProvider, firstRetrofitProvider, secondRetrofitProvider, thirdRetrofitProvider, applicationProvider);
  }

  public static AuthService provide(
      RepositoryModule instance,
      Context context,
      Retrofit firstRetrofit,
      Retrofit secondRetrofit,
      Retrofit thirdRetrofit,
      AppConfig application) {
    AuthService authService = instance.provideTpAuthentication(context, firstRetrofit, secondRetrofit, thirdRetrofit, application);
    // module result must not be null
    Preconditions.checkNotNullFromProvides(authService);
    return authService;
  }

  @Override
  public AuthService get() {
    // All five providers are read on every call, and nothing is cached.
    return provide(module, contextProvider.get(), firstRetrofitProvider.get(), secondRetrofitProvider.get(), thirdRetrofitProvider.get(), applicationProvider.get());
  }
}
