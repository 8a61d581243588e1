/*
 * Builds an ImageManager on demand for dependency injection by asking
 * NetworkModule.provideCacheManager for it, given a Context, an OkHttpClient, an AppConfig and a
 * DownloadRepository. get() pulls one value from each stored provider and hands them to the static
 * provideAnalytics. A caller that already holds the four values can call provideAnalytics
 * directly. The class keeps no instance between calls.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

import android.content.Context;
import app.data.repository.DownloadRepository;
import app.core.common.image.ImageManager;
import com.galraro.application.config.AppConfig;

public final class ImageManagerFactory implements Provider<ImageManager> {
  private final NetworkModule module;

  private final Provider<Context> context;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<AppConfig> applicationProvider;

  private final Provider<DownloadRepository> repositoryProvider;

  public ImageManagerFactory(NetworkModule module, Provider<Context> context,
      Provider<OkHttpClient> clientProvider, Provider<AppConfig> applicationProvider,
      Provider<DownloadRepository> repositoryProvider) {
    this.module = module;
    this.context = context;
    this.clientProvider = clientProvider;
    this.applicationProvider = applicationProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static ImageManagerFactory create(NetworkModule module, Provider<Context> context,
      Provider<OkHttpClient> clientProvider, Provider<AppConfig> applicationProvider,
      Provider<DownloadRepository> repositoryProvider) {
    return new ImageManagerFactory(module, context, clientProvider, applicationProvider, repositoryProvider);
  }

  public static ImageManager provideAnalytics(NetworkModule module, Context context, OkHttpClient client,
      AppConfig applicationInfo, DownloadRepository downloadRepository) {
    // Arguments go in the order context, client, config, repository; the four types differ, so a
    // swapped pair would not compile.
    ImageManager imageManager = module.provideCacheManager(context, client, applicationInfo, downloadRepository);
    // Throws NullPointerException when the module returns null, so callers never receive a null
    // ImageManager.
    Preconditions.checkNotNullFromProvides(imageManager);
    return imageManager;
  }

  @Override
  public ImageManager get() {
    return provideAnalytics(module, context.get(), clientProvider.get(), applicationProvider.get(), repositoryProvider.get());
  }
}
