/*
 * Builds an app.account.facade.AccountFacade by taking a UserRepository, AuthRepository,
 * LocalDataStore and StreamService from four providers and handing them to
 * UseCaseModule.provideStreamAuthUseCase. The factory keeps no result, so each get() runs the
 * module method again with newly fetched dependencies.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.account.facade.AccountFacade;
import app.data.repository.AuthRepository;
import app.data.repository.LocalDataStore;
import app.data.repository.StreamService;
import app.data.repository.UserRepository;
import javax.inject.Provider;

public final class AccountFacadeFactory implements Provider<AccountFacade> {
  private final UseCaseModule module;

  private final Provider<UserRepository> dependencyProvider1;

  private final Provider<AuthRepository> dependencyProvider2;

  private final Provider<LocalDataStore> dependencyProvider3;

  private final Provider<StreamService> dependencyProvider4;

  /**
   * Stores the module and the providers without checking them, so a null provider only shows up as
   * a NullPointerException when get() dereferences it.
   */
  public AccountFacadeFactory(UseCaseModule module, Provider<UserRepository> dependencyProvider1,
      Provider<AuthRepository> dependencyProvider2, Provider<LocalDataStore> dependencyProvider3,
      Provider<StreamService> dependencyProvider4) {
    this.module = module;

    this.dependencyProvider1 = dependencyProvider1;

    this.dependencyProvider2 = dependencyProvider2;

    this.dependencyProvider3 = dependencyProvider3;

    this.dependencyProvider4 = dependencyProvider4;
  }

  public static AccountFacadeFactory create(UseCaseModule module,
      Provider<UserRepository> dependencyProvider1, Provider<AuthRepository> dependencyProvider2,
      Provider<LocalDataStore> dependencyProvider3,
      Provider<StreamService> dependencyProvider4) {
    return new AccountFacadeFactory(module, dependencyProvider1, dependencyProvider2, dependencyProvider3, dependencyProvider4);
  }

  /**
   * The parameter order mirrors provideStreamAuthUseCase, and a null result makes
   * checkNotNullFromProvides throw a NullPointerException rather than reach the caller.
   */
  public static AccountFacade provideMapper(UseCaseModule instance, UserRepository p2, AuthRepository p3,
      LocalDataStore p4, StreamService p5) {
    AccountFacade provided = instance.provideStreamAuthUseCase(p2, p3, p4, p5);
    Preconditions.checkNotNullFromProvides(provided);
    return provided;
  }

  @Override
  public AccountFacade get() {
    // Java evaluates the four provider calls left to right, so the UserRepository is fetched first
    // and the StreamService last, and only then does the module method run.
    return provideMapper(module, dependencyProvider1.get(), dependencyProvider2.get(), dependencyProvider3.get(), dependencyProvider4.get());
  }
}
