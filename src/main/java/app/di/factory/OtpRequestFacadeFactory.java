/*
 * Supplies an OtpRequestFacade by passing one UserRepository to
 * UseCaseModule.provideUserSettingsUseCase. get() fetches the repository from dtoProvider on each
 * call and delegates to the static provideReleaseMapper, which can also be used without a factory
 * instance.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.data.repository.UserRepository;
import app.onboarding.facade.OtpRequestFacade;

public final class OtpRequestFacadeFactory implements Provider<OtpRequestFacade> {
    private final UseCaseModule module;

    private final Provider<UserRepository> dtoProvider;

    public OtpRequestFacadeFactory(UseCaseModule module, Provider<UserRepository> dtoProvider) {
        this.module = module;
        this.dtoProvider = dtoProvider;
    }

    public static OtpRequestFacadeFactory create(UseCaseModule module, Provider<UserRepository> dtoProvider) {
        return new OtpRequestFacadeFactory(module, dtoProvider);
    }

    /**
     * The result passes through Preconditions.checkNotNullFromProvides before it is returned.
     */
    public static OtpRequestFacade provideReleaseMapper(UseCaseModule module, UserRepository dto) {
        OtpRequestFacade providedReleaseMapper = module.provideUserSettingsUseCase(dto);
        Preconditions.checkNotNullFromProvides(providedReleaseMapper);
        return providedReleaseMapper;
    }

    @Override
    public OtpRequestFacade get() {
        // No result is cached, so each get() fetches a repository and asks the module again.
        return provideReleaseMapper(module, dtoProvider.get());
    }
}
