package app.di.factory;

import dagger.internal.Preconditions;

import app.data.repository.DailymotionRepository;
import app.video.data.DmVideoRepository;

import javax.inject.Provider;

/**
 * Supplies the DmVideoRepository that AppModule.provideDmVideoRepository builds from a
 * DailymotionRepository.
 */
public final class ClientFactory2 implements Provider<DmVideoRepository> {
  private final UseCaseModule module;

  private final Provider<DailymotionRepository> dailymotionRepositoryProvider;

  public ClientFactory2(UseCaseModule module, Provider<DailymotionRepository> dailymotionRepositoryProvider) {
    this.module = module;
    this.dailymotionRepositoryProvider = dailymotionRepositoryProvider;
  }

  public static ClientFactory2 create(UseCaseModule module,
      Provider<DailymotionRepository> dailymotionRepositoryProvider) {
    return new ClientFactory2(module, dailymotionRepositoryProvider);
  }

  /**
   * The module's result goes through h.a.b.e before it is returned.
   */
  public static DmVideoRepository provideClient(UseCaseModule instance, DailymotionRepository dailymotionRepository) {
    DmVideoRepository repository = instance.provideDailyMotionUseCase(dailymotionRepository);
    Preconditions.checkNotNullFromProvides(repository);
    return repository;
  }

  /**
   * The Dailymotion repository is fetched again on every call, and the module is asked again each
   * time.
   */
  @Override
  public DmVideoRepository get() {
    return provideClient(module, dailymotionRepositoryProvider.get());
  }
}
