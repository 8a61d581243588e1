/*
 * Supplies ReloadPresenter instances through a javax.inject Provider, building each from a
 * FacadeMarker value fetched from the held provider when get() is called.
 */
package app.page.factory;

import app.tags.facade.FacadeMarker;
import javax.inject.Provider;

public final class ReloadPresenterFactory implements Provider<ReloadPresenter> {
  private final Provider<FacadeMarker> pageSourceProvider;

  public ReloadPresenterFactory(Provider<FacadeMarker> pageSourceProvider) {
    this.pageSourceProvider = pageSourceProvider;
  }

  @Override
  public ReloadPresenter get() {
    return newInstance(pageSourceProvider.get());
  }

  public static ReloadPresenterFactory create(Provider<FacadeMarker> pageSourceProvider) {
    return new ReloadPresenterFactory(pageSourceProvider);
  }

  /**
   * Takes the value itself, not a provider, and builds a new presenter.
   */
  public static ReloadPresenter newInstance(FacadeMarker pageSourceProvider) {
    return new ReloadPresenter(pageSourceProvider);
  }
}
