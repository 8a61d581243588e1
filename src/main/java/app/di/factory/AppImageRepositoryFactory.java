/*
 * Supplies an AppImageRepository from RepositoryModule.provideAppImage, which takes a Context, a
 * Retrofit and an AppConfig. get() resolves the three providers in that order and hands them to
 * the static provide. That method rejects a null result through Dagger's Preconditions. No result
 * is held between calls.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import android.content.Context;

import app.data.repository.AppImageRepository;
import com.galraro.application.config.AppConfig;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class AppImageRepositoryFactory implements Provider<AppImageRepository> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Retrofit> retrofitProvider;

  /**
   * Yields the AppConfig that is passed as the last argument of provideAppImage.
   */
  private final Provider<AppConfig> applicationProvider;

  public AppImageRepositoryFactory(
      RepositoryModule module,
      Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider,
      Provider<AppConfig> applicationProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.retrofitProvider = retrofitProvider;
    this.applicationProvider = applicationProvider;
  }

  public static AppImageRepositoryFactory create(
      RepositoryModule module,
      Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider,
      Provider<AppConfig> applicationProvider) {
    return new AppImageRepositoryFactory(module, contextProvider, retrofitProvider, applicationProvider);
  }

  public static AppImageRepository provide(
      RepositoryModule instance,
      Context context,
      Retrofit retrofit,
      AppConfig application) {
    AppImageRepository appImageRepository = instance.provideAppImage(context, retrofit, application);
    // module result must not be null
    Preconditions.checkNotNullFromProvides(appImageRepository);
    return appImageRepository;
  }

  @Override
  public AppImageRepository get() {
    // Each call resolves the providers afresh, so a new repository results unless the module or
    // the providers return shared objects.
    return provide(module, contextProvider.get(), retrofitProvider.get(), applicationProvider.get());
  }
}
