/*
 * Supplies an AuthRepository that RepositoryModule.provideAuthenticationToken builds from a
 * Context, a Retrofit and an AppConfig. get() is the injection path: it resolves the three
 * providers and delegates to provideStorage. The factory holds only the module and the providers,
 * so each get() produces whatever the module returns on that call.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import android.content.Context;

import app.data.repository.AuthRepository;

import com.galraro.application.config.AppConfig;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AuthRepositoryFactory implements Provider<AuthRepository> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Retrofit> retrofitProvider;

  /**
   * Supplies the AppConfig that is passed last to provideAuthenticationToken.
   */
  private final Provider<AppConfig> applicationProvider;

  public AuthRepositoryFactory(RepositoryModule module, Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider, Provider<AppConfig> applicationProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.retrofitProvider = retrofitProvider;
    this.applicationProvider = applicationProvider;
  }

  public static AuthRepositoryFactory create(RepositoryModule module, Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider, Provider<AppConfig> applicationProvider) {
    return new AuthRepositoryFactory(module, contextProvider, retrofitProvider, applicationProvider);
  }

  /**
   * This static form is for callers that already hold the context, Retrofit and AppConfig. The
   * result goes through Preconditions.checkNotNullFromProvides before it is returned.
   */
  public static AuthRepository provideStorage(RepositoryModule instance, Context context,
      Retrofit retrofit, AppConfig application) {
    AuthRepository repository = instance.provideAuthenticationToken(context, retrofit, application);
    Preconditions.checkNotNullFromProvides(repository);
    return repository;
  }

  @Override
  public AuthRepository get() {
    // Providers are read in parameter order: Context, then Retrofit, then AppConfig. A provider
    // that throws ends the call before the module runs.
    return provideStorage(module, contextProvider.get(), retrofitProvider.get(), applicationProvider.get());
  }
}
