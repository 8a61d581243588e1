package app.di.factory;

import android.content.Context;
import app.data.repository.DownloadRepository;
import app.core.media.image.ImageManager;
import com.galraro.application.config.AppConfig;

/**
 * Whatever the class name suggests, this yields the ImageManager built by provideCacheManager,
 * rebuilt on every get().
 */
public final class AnalyticsFactory implements j.a.a<ImageManager> {
  private final NetworkModule module;

  private final j.a.a<Context> context;

  private final j.a.a<l.c0> clientProvider;

  private final j.a.a<AppConfig> applicationProvider;

  private final j.a.a<DownloadRepository> repositoryProvider;

  public AnalyticsFactory(NetworkModule module, j.a.a<Context> context,
      j.a.a<l.c0> clientProvider, j.a.a<AppConfig> applicationProvider,
      j.a.a<DownloadRepository> repositoryProvider) {
    this.module = module;
    this.context = context;
    this.clientProvider = clientProvider;
    this.applicationProvider = applicationProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static AnalyticsFactory create(NetworkModule module, j.a.a<Context> context,
      j.a.a<l.c0> clientProvider, j.a.a<AppConfig> applicationProvider,
      j.a.a<DownloadRepository> repositoryProvider) {
    return new AnalyticsFactory(module, context, clientProvider, applicationProvider, repositoryProvider);
  }

  /**
   * The order is context, client, config, then download repository, as provideCacheManager takes
   * them. The types all differ, so a swap fails to compile.
   */
  public static ImageManager provideAnalytics(NetworkModule module, Context context, l.c0 client,
      AppConfig applicationInfo, DownloadRepository downloadRepository) {
    ImageManager imageManager = module.provideCacheManager(context, client, applicationInfo, downloadRepository);
    h.a.b.e(imageManager);
    return imageManager;
  }

  @Override
  public ImageManager get() {
    // All four dependencies are fetched anew on each call.
    return provideAnalytics(module, context.get(), clientProvider.get(), applicationProvider.get(), repositoryProvider.get());
  }
}
