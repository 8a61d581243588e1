/*
 * Creates a MessagingTokenUseCase from user, auth, preference and device repositories through
 * UseCaseModule.provideMessagingAuthUseCase. The factory holds only providers. On every get call
 * it resolves all four in the order user, auth, preference, device, and passes them to the static
 * provideMessaging. That static method rejects a null result from the module, so get either
 * returns a non-null use case or throws.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.data.repository.AuthRepository;
import app.data.repository.DeviceRepository;
import app.data.repository.PreferenceRepository;
import app.data.repository.UserRepository;
import com.galraro.service.messaging.token.MessagingTokenUseCase;
import javax.inject.Provider;

public final class ProvideMessagingFactory implements Provider<MessagingTokenUseCase> {
  private final UseCaseModule module;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<PreferenceRepository> preferenceRepositoryProvider;

  private final Provider<DeviceRepository> deviceRepositoryProvider;

  /**
   * The constructor stores references only; none of the four providers is called until get.
   */
  public ProvideMessagingFactory(UseCaseModule module,
      Provider<UserRepository> userRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<DeviceRepository> deviceRepositoryProvider) {
    this.module = module;
    this.userRepositoryProvider = userRepositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.preferenceRepositoryProvider = preferenceRepositoryProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
  }

  @Override
  public MessagingTokenUseCase get() {
    return provideMessaging(module, userRepositoryProvider.get(), authRepositoryProvider.get(), preferenceRepositoryProvider.get(), deviceRepositoryProvider.get());
  }

  public static ProvideMessagingFactory create(UseCaseModule module,
      Provider<UserRepository> userRepositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<PreferenceRepository> preferenceRepositoryProvider,
      Provider<DeviceRepository> deviceRepositoryProvider) {
    return new ProvideMessagingFactory(module, userRepositoryProvider, authRepositoryProvider, preferenceRepositoryProvider, deviceRepositoryProvider);
  }

  /**
   * Static counterpart of get for callers that already hold the four repositories. The module
   * method actually invoked is provideMessagingAuthUseCase, whose name differs from this one.
   */
  public static MessagingTokenUseCase provideMessaging(
      UseCaseModule instance, UserRepository userRepository, AuthRepository authRepository,
      PreferenceRepository preferenceRepository, DeviceRepository deviceRepository) {
    MessagingTokenUseCase messagingUseCase = instance.provideMessagingAuthUseCase(userRepository, authRepository, preferenceRepository, deviceRepository);
    // Throws NullPointerException if the module returned null.
    Preconditions.checkNotNullFromProvides(messagingUseCase);
    return messagingUseCase;
  }
}
