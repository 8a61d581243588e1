/*
 * Supplies an OtpFacade by passing the UserRepository from its single provider to
 * UseCaseModule.provideUserPreferenceUseCase, and throws if the result is null. The repository is
 * fetched again on every get(), and the factory keeps no facade of its own.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.data.repository.UserRepository;
import app.onboarding.facade.OtpFacade;

public final class ModelMapperFactory implements Provider<OtpFacade> {
    private final UseCaseModule module;

    private final Provider<UserRepository> dtoProvider;

    public ModelMapperFactory(UseCaseModule module, Provider<UserRepository> dtoProvider) {
        this.module = module;
        this.dtoProvider = dtoProvider;
    }

    public static ModelMapperFactory create(UseCaseModule module, Provider<UserRepository> dtoProvider) {
        return new ModelMapperFactory(module, dtoProvider);
    }

    /**
     * The result passes through Preconditions.checkNotNullFromProvides before it is returned.
     */
    public static OtpFacade provideModelMapper(UseCaseModule module, UserRepository dto) {
        OtpFacade providedModelMapper = module.provideUserPreferenceUseCase(dto);
        Preconditions.checkNotNullFromProvides(providedModelMapper);
        return providedModelMapper;
    }

    @Override
    public OtpFacade get() {
        // The UserRepository is resolved here rather than in the constructor, so creating the
        // factory does not request the repository.
        return provideModelMapper(module, dtoProvider.get());
    }
}
