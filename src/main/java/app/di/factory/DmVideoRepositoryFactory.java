/*
 * Supplies a DmVideoRepository by passing a DailymotionRepository from its provider to
 * UseCaseModule.provideDailyMotionUseCase. get() reads the provider and forwards to the static
 * provideClient, which calls the module and throws if it returns null. Each get() repeats the
 * module call.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.data.repository.DailymotionRepository;
import app.video.data.DmVideoRepository;

import javax.inject.Provider;

public final class DmVideoRepositoryFactory implements Provider<DmVideoRepository> {
  private final UseCaseModule module;

  private final Provider<DailymotionRepository> dailymotionRepositoryProvider;

  public DmVideoRepositoryFactory(UseCaseModule module, Provider<DailymotionRepository> dailymotionRepositoryProvider) {
    this.module = module;
    this.dailymotionRepositoryProvider = dailymotionRepositoryProvider;
  }

  public static DmVideoRepositoryFactory create(UseCaseModule module,
      Provider<DailymotionRepository> dailymotionRepositoryProvider) {
    return new DmVideoRepositoryFactory(module, dailymotionRepositoryProvider);
  }

  /**
   * The module's result goes through Preconditions.checkNotNullFromProvides before it is returned.
   */
  public static DmVideoRepository provideClient(UseCaseModule instance, DailymotionRepository dailymotionRepository) {
    DmVideoRepository repository = instance.provideDailyMotionUseCase(dailymotionRepository);
    Preconditions.checkNotNullFromProvides(repository);
    return repository;
  }

  @Override
  public DmVideoRepository get() {
    // The provider is read on each call, not cached at construction.
    return provideClient(module, dailymotionRepositoryProvider.get());
  }
}
