package app.page.factory;

import app.tags.facade.FacadeMarker;
import javax.inject.Provider;

/**
 * Each get() resolves the FacadeMarker provider again and returns a new ReloadPresenter, so no
 * instance is shared between calls.
 */
public final class StationCacheFactory implements Provider<ReloadPresenter> {
  private final Provider<FacadeMarker> pageSourceProvider;

  public StationCacheFactory(Provider<FacadeMarker> pageSourceProvider) {
    this.pageSourceProvider = pageSourceProvider;
  }

  @Override
  public ReloadPresenter get() {
    return newInstance(pageSourceProvider.get());
  }

  public static StationCacheFactory create(Provider<FacadeMarker> pageSourceProvider) {
    return new StationCacheFactory(pageSourceProvider);
  }

  public static ReloadPresenter newInstance(FacadeMarker pageSourceProvider) {
    return new ReloadPresenter(pageSourceProvider);
  }
}
