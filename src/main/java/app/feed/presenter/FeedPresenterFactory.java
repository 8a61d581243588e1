/*
 * Supplies FeedPresenter instances through a javax.inject Provider: get() fetches a ContentFacade
 * from the held provider and builds a new presenter with it.
 */
package app.feed.presenter;

import app.users.facade.ContentFacade;
import javax.inject.Provider;

public final class FeedPresenterFactory implements Provider<FeedPresenter> {
  private final Provider<ContentFacade> provider;

  public FeedPresenterFactory(Provider<ContentFacade> provider) {
    this.provider = provider;
  }

  public static FeedPresenterFactory create(Provider<ContentFacade> provider) {
    return new FeedPresenterFactory(provider);
  }

  public static FeedPresenter newInstance(ContentFacade contentFacade) {
    return new FeedPresenter(contentFacade);
  }

  @Override
  public FeedPresenter get() {
    // A new presenter is built on every call.
    return newInstance(provider.get());
  }
}
