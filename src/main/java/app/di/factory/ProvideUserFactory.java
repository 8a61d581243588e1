/*
 * Produces a UrlResolver by passing a Context, a Retrofit instance and an AppConfig to
 * RepositoryModule.provideShare. get resolves the three providers in that order on every call and
 * goes through the static provideUser. provideUser throws NullPointerException if the module
 * returns null.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import android.content.Context;
import app.data.repository.UrlResolver;
import com.galraro.application.config.AppConfig;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class ProvideUserFactory implements Provider<UrlResolver> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<AppConfig> appConfigProvider;

  public ProvideUserFactory(RepositoryModule module, Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider, Provider<AppConfig> appConfigProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.retrofitProvider = retrofitProvider;
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public UrlResolver get() {
    return provideUser(module, contextProvider.get(), retrofitProvider.get(), appConfigProvider.get());
  }

  public static ProvideUserFactory create(RepositoryModule module,
      Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider,
      Provider<AppConfig> appConfigProvider) {
    return new ProvideUserFactory(module, contextProvider, retrofitProvider, appConfigProvider);
  }

  /**
   * The module method invoked is provideShare, whose name differs from provideUser. Changing which
   * module method builds the UrlResolver means editing the call below.
   */
  public static UrlResolver provideUser(RepositoryModule instance,
      Context context, Retrofit retrofit, AppConfig appConfig) {
    UrlResolver urlResolver = instance.provideShare(context, retrofit, appConfig);
    Preconditions.checkNotNullFromProvides(urlResolver);
    return urlResolver;
  }
}
