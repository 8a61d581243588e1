/*
 * Supplies ArtistPresenter from providers of ArtistService, Analytics and AppConfig. Construction
 * only stores the providers. Each get() resolves all three in that order and passes them to
 * create, which constructs a new presenter, so nothing is cached between calls.
 */
package app.artist.page;

import app.artist.service.ArtistService;
import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;
import javax.inject.Provider;

public final class ArtistPresenterFactory implements Provider<ArtistPresenter> {

  private final Provider<ArtistService> artistService;

  private final Provider<Analytics> analytics;

  private final Provider<AppConfig> appConfig;

  public ArtistPresenterFactory(final Provider<ArtistService> artistServiceProvider,
      final Provider<Analytics> analyticsProvider, final Provider<AppConfig> appConfigProvider) {
    this.artistService = artistServiceProvider;
    this.analytics = analyticsProvider;
    this.appConfig = appConfigProvider;
  }

  public static ArtistPresenterFactory of(final Provider<ArtistService> artistServiceProvider,
      final Provider<Analytics> analyticsProvider, final Provider<AppConfig> appConfigProvider) {
    return new ArtistPresenterFactory(artistServiceProvider, analyticsProvider, appConfigProvider);
  }

  /**
   * Argument order follows the ArtistPresenter constructor; the three types differ, so a swapped
   * argument fails to compile instead of wiring the wrong dependency.
   */
  public static ArtistPresenter create(final ArtistService artistService, final Analytics analytics,
      final AppConfig appConfig) {
    return new ArtistPresenter(artistService, analytics, appConfig);
  }

  @Override
  public ArtistPresenter get() {
    return create(artistService.get(), analytics.get(), appConfig.get());
  }
}
