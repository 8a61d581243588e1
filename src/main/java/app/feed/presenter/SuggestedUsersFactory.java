package app.feed.presenter;

import app.users.facade.ContentFacade;
import javax.inject.Provider;

/**
 * Each get() returns a new FeedPresenter built on whatever ContentFacade the provider gives at
 * that call.
 */
public final class SuggestedUsersFactory implements Provider<FeedPresenter> {
  private final Provider<ContentFacade> provider;

  public SuggestedUsersFactory(Provider<ContentFacade> provider) {
    this.provider = provider;
  }

  public static SuggestedUsersFactory create(Provider<ContentFacade> provider) {
    return new SuggestedUsersFactory(provider);
  }

  public static FeedPresenter newInstance(ContentFacade contentFacade) {
    return new FeedPresenter(contentFacade);
  }

  @Override
  public FeedPresenter get() {
    return newInstance(provider.get());
  }
}
