package app.di.factory;

import android.content.Context;
import app.data.repository.LocalDataStore;
import app.data.repository.PodcastService;
import retrofit2.Retrofit;

/**
 * Each get() builds a new PodcastService from the module with freshly fetched dependencies;
 * nothing is cached here.
 */
public final class CoreServiceFactory implements j.a.a<PodcastService> {
  private final ApiModule module;

  private final j.a.a<Context> context;

  private final j.a.a<Retrofit> primaryRetrofit;

  private final j.a.a<Retrofit> secondaryRetrofit;

  private final j.a.a<LocalDataStore> provider;

  public CoreServiceFactory(ApiModule module, j.a.a<Context> context,
      j.a.a<Retrofit> primaryRetrofit, j.a.a<Retrofit> secondaryRetrofit,
      j.a.a<LocalDataStore> provider) {
    this.module = module;
    this.context = context;
    this.primaryRetrofit = primaryRetrofit;
    this.secondaryRetrofit = secondaryRetrofit;
    this.provider = provider;
  }

  public static CoreServiceFactory create(ApiModule module, j.a.a<Context> context,
      j.a.a<Retrofit> primaryRetrofit, j.a.a<Retrofit> secondaryRetrofit,
      j.a.a<LocalDataStore> provider) {
    return new CoreServiceFactory(module, context, primaryRetrofit, secondaryRetrofit, provider);
  }

  /**
   * Both Retrofit parameters share one type, so swapping them still compiles. Keep primary before
   * secondary, as providePodcast expects.
   */
  public static PodcastService provideCoreService(ApiModule module, Context context,
      Retrofit primaryRetrofit, Retrofit secondaryRetrofit, LocalDataStore localDataStore) {
    PodcastService podcastService = module.providePodcast(context, primaryRetrofit, secondaryRetrofit, localDataStore);
    h.a.b.e(podcastService);
    return podcastService;
  }

  @Override
  public PodcastService get() {
    // The providers are read left to right. If one throws, the module is never called.
    return provideCoreService(module, context.get(), primaryRetrofit.get(), secondaryRetrofit.get(), provider.get());
  }
}
