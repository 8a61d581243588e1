/*
 * Wraps UseCaseModule.provideRewardClaimUseCase as a Provider of RewardFacade. Its single
 * dependency, a RewardService, is fetched from its provider on each get call, and the module's
 * result is checked for null before it is returned.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.data.repository.RewardService;
import reward.facade.RewardFacade;
import javax.inject.Provider;

public final class ProvideRewardClaimUseCaseFactory implements Provider<RewardFacade> {
  private final UseCaseModule module;

  private final Provider<RewardService> rewardServiceProvider;

  public ProvideRewardClaimUseCaseFactory(UseCaseModule module,
      Provider<RewardService> rewardServiceProvider) {
    this.module = module;
    this.rewardServiceProvider = rewardServiceProvider;
  }

  @Override
  public RewardFacade get() {
    return provideRewardClaimUseCase(module, rewardServiceProvider.get());
  }

  public static ProvideRewardClaimUseCaseFactory create(UseCaseModule module,
      Provider<RewardService> rewardServiceProvider) {
    return new ProvideRewardClaimUseCaseFactory(module, rewardServiceProvider);
  }

  public static RewardFacade provideRewardClaimUseCase(UseCaseModule instance,
      RewardService rewardService) {
    RewardFacade rewardFacade = instance.provideRewardClaimUseCase(rewardService);
    // Throws NullPointerException when the module returns null.
    Preconditions.checkNotNullFromProvides(rewardFacade);
    return rewardFacade;
  }
}
