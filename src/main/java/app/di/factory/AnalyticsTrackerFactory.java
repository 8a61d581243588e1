/*
 * Produces a ProfileFacade by taking a ProfileService from its provider and passing it to
 * UseCaseModule.providePremiumProfileUseCase. Callers can build a factory with create(), or call
 * the static provide method directly, and get() links the two on every call without caching.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.data.repository.ProfileService;
import app.profile.data.ProfileFacade;
import javax.inject.Provider;

public final class AnalyticsTrackerFactory implements Provider<ProfileFacade> {
  private final UseCaseModule module;

  private final Provider<ProfileService> dataProvider;

  public AnalyticsTrackerFactory(UseCaseModule module, Provider<ProfileService> dataProvider) {
    this.module = module;
    this.dataProvider = dataProvider;
  }

  public static AnalyticsTrackerFactory create(UseCaseModule module,
      Provider<ProfileService> dataProvider) {
    return new AnalyticsTrackerFactory(module, dataProvider);
  }

  public static ProfileFacade provideAnalyticsTracker(UseCaseModule module, ProfileService data) {
    ProfileFacade instance = module.providePremiumProfileUseCase(data);
    // A null from the module method is turned into a NullPointerException here instead of reaching
    // the caller.
    Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }

  @Override
  public ProfileFacade get() {
    return provideAnalyticsTracker(module, dataProvider.get());
  }
}
