/*
 * Supplies a VersionRepository by calling RepositoryModule.provideVersion with a context, a
 * Retrofit instance and an AppConfig. The module and the three providers are kept from
 * construction. get() reads the providers and delegates to the static providePreferences, which
 * returns the module's result after rejecting null. A caller that already holds the three values
 * can call providePreferences directly and skip the providers.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import android.content.Context;

import app.data.repository.VersionRepository;

import com.galraro.application.config.AppConfig;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Supplies the VersionRepository that ApiModule.provideVersionRepository builds from the same
 * context, Retrofit and AppConfig that AuthRepositoryFactory uses.
 */
public final class VersionRepositoryFactory implements Provider<VersionRepository> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Retrofit> retrofitProvider;

  /**
   * Supplies the AppConfig passed as the third argument to provideVersion.
   */
  private final Provider<AppConfig> applicationProvider;

  public VersionRepositoryFactory(RepositoryModule module, Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider, Provider<AppConfig> applicationProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.retrofitProvider = retrofitProvider;
    this.applicationProvider = applicationProvider;
  }

  public static VersionRepositoryFactory create(RepositoryModule module, Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider, Provider<AppConfig> applicationProvider) {
    return new VersionRepositoryFactory(module, contextProvider, retrofitProvider, applicationProvider);
  }

  /**
   * This follows the same path as get() without the provider lookups, so both return whatever the
   * module returns after Preconditions.checkNotNullFromProvides.
   */
  public static VersionRepository providePreferences(RepositoryModule instance, Context context,
      Retrofit retrofit, AppConfig application) {
    VersionRepository repository = instance.provideVersion(context, retrofit, application);
    // A null VersionRepository from the module ends here with a NullPointerException.
    Preconditions.checkNotNullFromProvides(repository);
    return repository;
  }

  @Override
  public VersionRepository get() {
    // Each call fetches all three values again and calls the module once more.
    return providePreferences(module, contextProvider.get(), retrofitProvider.get(), applicationProvider.get());
  }
}
