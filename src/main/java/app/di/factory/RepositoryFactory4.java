package app.di.factory;

import app.account.facade2.EditProfileFacade;
import app.data.repository.UserRepository;

/**
 * Supplies the EditProfileFacade from AppModule.provideUserConfigUseCase. Its only input is the
 * UserRepository from dataProvider, which is fetched anew on each get().
 */
public final class RepositoryFactory4 implements j.a.a {
  private final AppModule module;

  private final j.a.a<UserRepository> dataProvider;

  public RepositoryFactory4(AppModule module, j.a.a<UserRepository> dataProvider) {
    this.module = module;
    this.dataProvider = dataProvider;
  }

  @Override
  public EditProfileFacade get() {
    return provideInstance(module, dataProvider.get());
  }

  public static RepositoryFactory4 create(AppModule module, j.a.a<UserRepository> dataProvider) {
    return new RepositoryFactory4(module, dataProvider);
  }

  public static EditProfileFacade provideInstance(AppModule module, UserRepository userRepository) {
    EditProfileFacade editProfileFacade = module.provideUserConfigUseCase(userRepository);
    h.a.b.e(editProfileFacade);
    return editProfileFacade;
  }
}
