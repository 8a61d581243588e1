/*
 * Adapts UseCaseModule.provideUserConfigUseCase into a Provider of EditProfileFacade. get()
 * fetches the UserRepository and calls the static provideInstance, which makes the module call and
 * rejects a null result.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.account.facade2.EditProfileFacade;
import app.data.repository.UserRepository;

/**
 * Supplies the EditProfileFacade from AppModule.provideUserConfigUseCase. Its only input is the
 * UserRepository from dataProvider, which is fetched anew on each get().
 */
public final class EditProfileFacadeFactory implements Provider<EditProfileFacade> {
  private final UseCaseModule module;

  private final Provider<UserRepository> dataProvider;

  public EditProfileFacadeFactory(UseCaseModule module, Provider<UserRepository> dataProvider) {
    this.module = module;
    this.dataProvider = dataProvider;
  }

  @Override
  public EditProfileFacade get() {
    return provideInstance(module, dataProvider.get());
  }

  /**
   * Only forwards to the constructor, so both paths give an identical factory.
   */
  public static EditProfileFacadeFactory create(UseCaseModule module, Provider<UserRepository> dataProvider) {
    return new EditProfileFacadeFactory(module, dataProvider);
  }

  /**
   * Callers that already hold a UserRepository can call this directly; a null from
   * provideUserConfigUseCase throws here rather than being returned.
   */
  public static EditProfileFacade provideInstance(UseCaseModule module, UserRepository userRepository) {
    EditProfileFacade editProfileFacade = module.provideUserConfigUseCase(userRepository);
    Preconditions.checkNotNullFromProvides(editProfileFacade);
    return editProfileFacade;
  }
}
