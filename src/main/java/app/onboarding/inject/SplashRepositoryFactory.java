/*
 * Supplies SplashRepository instances through a javax.inject Provider. On each get() call the four
 * held providers are read in a fixed order (facade, translations, analytics, config), and the
 * results go to newInstance, which passes them on in the same order as the SplashRepository
 * constructor.
 */
package app.onboarding.inject;

import onboarding.facade.OnboardingFacade;
import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;
import com.galraro.data.translation.TranslationLookup;
import javax.inject.Provider;

public final class SplashRepositoryFactory implements Provider<SplashRepository> {
  private final Provider<OnboardingFacade> provider;
  private final Provider<TranslationLookup> translationProvider;
  private final Provider<Analytics> commonProvider;
  private final Provider<AppConfig> applicationProvider;

  public SplashRepositoryFactory(Provider<OnboardingFacade> provider,
      Provider<TranslationLookup> translationProvider,
      Provider<Analytics> commonProvider,
      Provider<AppConfig> applicationProvider) {
    this.provider = provider;
    this.translationProvider = translationProvider;
    this.commonProvider = commonProvider;
    this.applicationProvider = applicationProvider;
  }

  public static SplashRepositoryFactory create(Provider<OnboardingFacade> provider,
      Provider<TranslationLookup> translationProvider, Provider<Analytics> commonProvider,
      Provider<AppConfig> applicationProvider) {
    return new SplashRepositoryFactory(provider, translationProvider, commonProvider,
        applicationProvider);
  }

  /**
   * For callers that already hold all four values; the argument order must match the
   * constructor's.
   */
  public static SplashRepository newInstance(OnboardingFacade onboardingFacade,
      TranslationLookup translationLookup, Analytics analytics, AppConfig appConfig) {
    return new SplashRepository(onboardingFacade, translationLookup, analytics,
        appConfig);
  }

  @Override
  public SplashRepository get() {
    // Every call reads all four providers and builds a new repository, so two calls give two
    // separate instances, each with its own routing state.
    return newInstance(provider.get(), translationProvider.get(), commonProvider.get(),
        applicationProvider.get());
  }
}
