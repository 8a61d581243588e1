/*
 * Supplies album presenters from two providers, one for the album facade and one for app config.
 * Each get() fetches both, facade first, and passes them to newInstance, which constructs a new
 * presenter. create and newInstance serve callers that hold providers or ready values.
 */
package app.playback.presenter;

import com.galraro.application.config.AppConfig;
import javax.inject.Provider;
import app.playback.facade.AlbumFacade;

public final class StoreFactory implements Provider<AlbumPresenter> {
  private final Provider<AlbumFacade> storeProvider;
  private final Provider<AppConfig> helperProvider;

  public StoreFactory(Provider<AlbumFacade> storeProvider, Provider<AppConfig> helperProvider) {
    this.storeProvider = storeProvider;
    this.helperProvider = helperProvider;
  }

  public static StoreFactory create(Provider<AlbumFacade> storeProvider,
      Provider<AppConfig> helperProvider) {
    return new StoreFactory(storeProvider, helperProvider);
  }

  public static AlbumPresenter newInstance(AlbumFacade store, AppConfig helper) {
    return new AlbumPresenter(store, helper);
  }

  @Override public AlbumPresenter get() {
    return newInstance(storeProvider.get(), helperProvider.get());
  }
}
