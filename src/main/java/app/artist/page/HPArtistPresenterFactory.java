/*
 * Turns three providers into presenters. The providers are stored at construction and resolved
 * only inside get(): facade first, then analytics, then config. A factory can therefore be built
 * without resolving anything, and each get() uses whatever the providers supply at that moment.
 */
package app.artist.page;

import app.artist.service.ArtistFacade;
import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;
import javax.inject.Provider;

/**
 * Supplies a new HPArtistPresenter per get(), wired to ArtistFacade, Analytics and AppConfig.
 */
public final class HPArtistPresenterFactory implements Provider<HPArtistPresenter> {

  /**
   * Held as a provider rather than an instance, so each get() asks again; whether that returns the
   * same facade depends on the provider's scope.
   */
  private final Provider<ArtistFacade> artistFacade;

  private final Provider<Analytics> analytics;

  private final Provider<AppConfig> appConfig;

  public HPArtistPresenterFactory(final Provider<ArtistFacade> artistFacadeProvider,
      final Provider<Analytics> analyticsProvider, final Provider<AppConfig> appConfigProvider) {
    this.artistFacade = artistFacadeProvider;
    this.analytics = analyticsProvider;
    this.appConfig = appConfigProvider;
  }

  public static HPArtistPresenterFactory of(final Provider<ArtistFacade> artistFacadeProvider,
      final Provider<Analytics> analyticsProvider, final Provider<AppConfig> appConfigProvider) {
    return new HPArtistPresenterFactory(artistFacadeProvider, analyticsProvider, appConfigProvider);
  }

  /**
   * Argument order follows the HPArtistPresenter constructor; all three types differ, so a swap
   * fails to compile.
   */
  public static HPArtistPresenter create(final ArtistFacade artistFacade, final Analytics analytics,
      final AppConfig appConfig) {
    return new HPArtistPresenter(artistFacade, analytics, appConfig);
  }

  @Override
  public HPArtistPresenter get() {
    return create(artistFacade.get(), analytics.get(), appConfig.get());
  }
}
