/*
 * Supplies a PodcastService by passing a Context, a primary and a secondary Retrofit, and a
 * LocalDataStore to RepositoryModule.providePodcast. get() resolves each provider per call and
 * delegates to the static provideCoreService. That method throws NullPointerException on a null
 * result.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import android.content.Context;
import app.data.repository.LocalDataStore;
import app.data.repository.PodcastService;
import retrofit2.Retrofit;

public final class PodcastServiceFactory implements Provider<PodcastService> {
  private final RepositoryModule module;

  private final Provider<Context> context;

  private final Provider<Retrofit> primaryRetrofit;

  /**
   * Has the same type as primaryRetrofit, so only position keeps them apart. Primary is always
   * passed before secondary, and swapping the two would compile unnoticed.
   */
  private final Provider<Retrofit> secondaryRetrofit;

  /**
   * Supplies the LocalDataStore, the last argument to providePodcast.
   */
  private final Provider<LocalDataStore> provider;

  public PodcastServiceFactory(RepositoryModule module, Provider<Context> context,
      Provider<Retrofit> primaryRetrofit, Provider<Retrofit> secondaryRetrofit,
      Provider<LocalDataStore> provider) {
    this.module = module;
    this.context = context;
    this.primaryRetrofit = primaryRetrofit;
    this.secondaryRetrofit = secondaryRetrofit;
    this.provider = provider;
  }

  public static PodcastServiceFactory create(RepositoryModule module, Provider<Context> context,
      Provider<Retrofit> primaryRetrofit, Provider<Retrofit> secondaryRetrofit,
      Provider<LocalDataStore> provider) {
    return new PodcastServiceFactory(module, context, primaryRetrofit, secondaryRetrofit, provider);
  }

  public static PodcastService provideCoreService(RepositoryModule module, Context context,
      Retrofit primaryRetrofit, Retrofit secondaryRetrofit, LocalDataStore localDataStore) {
    PodcastService podcastService = module.providePodcast(context, primaryRetrofit, secondaryRetrofit, localDataStore);
    Preconditions.checkNotNullFromProvides(podcastService);
    return podcastService;
  }

  @Override
  public PodcastService get() {
    return provideCoreService(module, context.get(), primaryRetrofit.get(), secondaryRetrofit.get(), provider.get());
  }
}
