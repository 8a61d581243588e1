/*
 * Supplies TagSelectionPresenter instances through a javax.inject Provider; get() reads the
 * TagFacade provider and then the Analytics provider and builds a new presenter from the two
 * values.
 */
package app.onboarding.inject;

import onboarding.facade.TagFacade;
import com.galraro.common.Analytics;
import javax.inject.Provider;

public final class TagSelectionPresenterFactory implements Provider<TagSelectionPresenter> {
  private final Provider<TagFacade> provider;
  private final Provider<Analytics> commonProvider;

  public TagSelectionPresenterFactory(Provider<TagFacade> provider, Provider<Analytics> commonProvider) {
    this.provider = provider;
    this.commonProvider = commonProvider;
  }

  public static TagSelectionPresenterFactory create(Provider<TagFacade> provider,
      Provider<Analytics> commonProvider) {
    return new TagSelectionPresenterFactory(provider, commonProvider);
  }

  public static TagSelectionPresenter newInstance(TagFacade tagFacade, Analytics analytics) {
    return new TagSelectionPresenter(tagFacade, analytics);
  }

  @Override
  public TagSelectionPresenter get() {
    // Argument order follows newInstance and the presenter constructor: facade first, analytics
    // second.
    return newInstance(provider.get(), commonProvider.get());
  }
}
