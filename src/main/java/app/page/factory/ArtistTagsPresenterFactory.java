/*
 * Supplies ArtistTagsPresenter instances through a javax.inject Provider; get() reads the
 * ArtistTagFacade provider and the Gson provider and passes both values to newInstance, which
 * builds a new presenter.
 */
package app.page.factory;

import app.tags.facade.ArtistTagFacade;
import com.google.gson.Gson;
import javax.inject.Provider;

public final class ArtistTagsPresenterFactory implements Provider<ArtistTagsPresenter> {
  private final Provider<ArtistTagFacade> pageSourceProvider;
  private final Provider<Gson> gsonProvider;

  public ArtistTagsPresenterFactory(Provider<ArtistTagFacade> pageSource, Provider<Gson> gson) {
    this.pageSourceProvider = pageSource;
    this.gsonProvider = gson;
  }

  @Override
  public ArtistTagsPresenter get() {
    return newInstance(pageSourceProvider.get(), gsonProvider.get());
  }

  public static ArtistTagsPresenterFactory create(
      Provider<ArtistTagFacade> pageSourceProvider, Provider<Gson> gsonProvider) {
    return new ArtistTagsPresenterFactory(pageSourceProvider, gsonProvider);
  }

  /**
   * Takes the facade and Gson values directly, in the same order as the presenter constructor.
   */
  public static ArtistTagsPresenter newInstance(
      ArtistTagFacade pageSourceProvider, Gson gsonProvider) {
    return new ArtistTagsPresenter(pageSourceProvider, gsonProvider);
  }
}
