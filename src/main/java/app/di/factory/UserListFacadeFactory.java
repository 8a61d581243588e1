/*
 * Builds a UserListFacade on demand by reading three providers and passing their values, with the
 * held UseCaseModule, to the module's provideProfileTagUseCase. get() goes through the static
 * provideProcessor, so both paths share the same null check on the module's result. Nothing is
 * cached: each get() asks every provider again and calls the module once more.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.data.repository.ProfileService;
import app.data.repository.TagSource;
import app.data.repository.UserRepository;
import app.users.facade.UserListFacade;
import javax.inject.Provider;

/**
 * Supplies a UserListFacade from AppModule.provideProfileTagUseCase, built from a ProfileService,
 * a UserRepository and a TagSource.
 */
public final class UserListFacadeFactory implements Provider<UserListFacade> {
  private final UseCaseModule module;

  /**
   * The numbered providers follow their position in the module call: 1 is ProfileService, 2
   * UserRepository, 3 TagSource.
   */
  private final Provider<ProfileService> dependencyProvider1;

  private final Provider<UserRepository> dependencyProvider2;

  private final Provider<TagSource> dependencyProvider3;

  public UserListFacadeFactory(UseCaseModule module, Provider<ProfileService> dependencyProvider1,
      Provider<UserRepository> dependencyProvider2, Provider<TagSource> dependencyProvider3) {
    this.module = module;

    this.dependencyProvider1 = dependencyProvider1;

    this.dependencyProvider2 = dependencyProvider2;

    this.dependencyProvider3 = dependencyProvider3;
  }

  public static UserListFacadeFactory create(UseCaseModule module,
      Provider<ProfileService> dependencyProvider1, Provider<UserRepository> dependencyProvider2,
      Provider<TagSource> dependencyProvider3) {
    return new UserListFacadeFactory(module, dependencyProvider1, dependencyProvider2, dependencyProvider3);
  }

  /**
   * Static form for callers holding resolved dependencies. Its argument order matches
   * provideProfileTagUseCase.
   */
  public static UserListFacade provideProcessor(UseCaseModule instance, ProfileService p2,
      UserRepository p3, TagSource p4) {
    UserListFacade provided = instance.provideProfileTagUseCase(p2, p3, p4);
    // Dagger's checkNotNullFromProvides throws a NullPointerException if the module returned null,
    // so neither path hands out null.
    Preconditions.checkNotNullFromProvides(provided);
    return provided;
  }

  @Override
  public UserListFacade get() {
    // Providers are asked left to right, starting with ProfileService.
    return provideProcessor(module, dependencyProvider1.get(), dependencyProvider2.get(), dependencyProvider3.get());
  }
}
