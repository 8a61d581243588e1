package app.di.factory;

import com.galraro.application.config.AppConfig;
import app.auth.account.PasswordResetFacade;
import app.data.repository.AuthService;
import app.data.repository.UserRepository;

/**
 * Supplies the PasswordResetFacade through AppModule.provideAuthTpUseCase. sessionProvider yields
 * the AuthService, dataProvider the UserRepository and applicationProvider the AppConfig, passed
 * in that order.
 */
public final class MapperFactory implements j.a.a {
  private final AppModule module;

  private final j.a.a<AuthService> sessionProvider;

  private final j.a.a<UserRepository> dataProvider;

  private final j.a.a<AppConfig> applicationProvider;

  public MapperFactory(AppModule module, j.a.a<AuthService> sessionProvider,
      j.a.a<UserRepository> dataProvider, j.a.a<AppConfig> applicationProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
    this.dataProvider = dataProvider;
    this.applicationProvider = applicationProvider;
  }

  /**
   * Each call resolves all three inputs and calls the module again.
   */
  @Override
  public PasswordResetFacade get() {
    return provideInstance(module, sessionProvider.get(), dataProvider.get(), applicationProvider.get());
  }

  public static MapperFactory create(AppModule module, j.a.a<AuthService> sessionProvider,
      j.a.a<UserRepository> dataProvider, j.a.a<AppConfig> applicationProvider) {
    return new MapperFactory(module, sessionProvider, dataProvider, applicationProvider);
  }

  public static PasswordResetFacade provideInstance(AppModule module, AuthService authService,
      UserRepository userRepository, AppConfig appConfig) {
    PasswordResetFacade passwordResetFacade = module.provideAuthTpUseCase(authService, userRepository, appConfig);
    h.a.b.e(passwordResetFacade);
    return passwordResetFacade;
  }
}
