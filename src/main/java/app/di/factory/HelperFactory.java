/*
 * Produces the app.account.facade2.AccountFacade binding by asking
 * UseCaseModule.provideDeviceRewardUseCase to combine a DeviceRepository, AuthRepository,
 * UserRepository and RewardService. Each get() fetches all four from their providers, calls the
 * module method, and returns its result only after a non-null check.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.account.facade2.AccountFacade;
import app.data.repository.AuthRepository;
import app.data.repository.DeviceRepository;
import app.data.repository.RewardService;
import app.data.repository.UserRepository;
import javax.inject.Provider;

/**
 * Supplies an app.account.facade2.AccountFacade from AppModule.provideDeviceRewardUseCase.
 * AccountFacadeFactory returns app.account.facade.AccountFacade, which is a different type, so the
 * import matters.
 */
public final class HelperFactory implements Provider<AccountFacade> {
  private final UseCaseModule module;

  /**
   * Unlike the other four-dependency factories here, this one takes the DeviceRepository first;
   * the order of the providers follows the parameters of provideDeviceRewardUseCase.
   */
  private final Provider<DeviceRepository> dependencyProvider1;

  private final Provider<AuthRepository> dependencyProvider2;

  private final Provider<UserRepository> dependencyProvider3;

  private final Provider<RewardService> dependencyProvider4;

  public HelperFactory(UseCaseModule module, Provider<DeviceRepository> dependencyProvider1,
      Provider<AuthRepository> dependencyProvider2, Provider<UserRepository> dependencyProvider3,
      Provider<RewardService> dependencyProvider4) {
    this.module = module;

    this.dependencyProvider1 = dependencyProvider1;

    this.dependencyProvider2 = dependencyProvider2;

    this.dependencyProvider3 = dependencyProvider3;

    this.dependencyProvider4 = dependencyProvider4;
  }

  public static HelperFactory create(UseCaseModule module,
      Provider<DeviceRepository> dependencyProvider1, Provider<AuthRepository> dependencyProvider2,
      Provider<UserRepository> dependencyProvider3,
      Provider<RewardService> dependencyProvider4) {
    return new HelperFactory(module, dependencyProvider1, dependencyProvider2, dependencyProvider3, dependencyProvider4);
  }

  /**
   * This can be called without a factory instance, and a null from the module method makes
   * checkNotNullFromProvides throw a NullPointerException.
   */
  public static AccountFacade provideHelper(UseCaseModule instance, DeviceRepository p2,
      AuthRepository p3, UserRepository p4, RewardService p5) {
    AccountFacade provided = instance.provideDeviceRewardUseCase(p2, p3, p4, p5);
    Preconditions.checkNotNullFromProvides(provided);
    return provided;
  }

  @Override
  public AccountFacade get() {
    // The providers are read left to right, so the DeviceRepository is fetched first and the
    // RewardService last.
    return provideHelper(module, dependencyProvider1.get(), dependencyProvider2.get(), dependencyProvider3.get(), dependencyProvider4.get());
  }
}
