package app.di.factory;

import app.data.repository.UserRepository;
import app.onboarding.facade.OtpFacade;

/**
 * Despite its name, builds an OtpFacade from one UserRepository. Nothing is cached, so each get()
 * returns whatever provideOtpFacade gives.
 */
public final class ModelMapperFactory implements j.a.a {
    private final UseCaseModule module;

    private final j.a.a<UserRepository> dtoProvider;

    public ModelMapperFactory(UseCaseModule module, j.a.a<UserRepository> dtoProvider) {
        this.module = module;
        this.dtoProvider = dtoProvider;
    }

    public static ModelMapperFactory create(UseCaseModule module, j.a.a<UserRepository> dtoProvider) {
        return new ModelMapperFactory(module, dtoProvider);
    }

    /**
     * The result passes through h.a.b.e before it is returned.
     */
    public static OtpFacade provideModelMapper(UseCaseModule module, UserRepository dto) {
        OtpFacade providedModelMapper = module.provideOtpFacade(dto);
        h.a.b.e(providedModelMapper);
        return providedModelMapper;
    }

    @Override
    public OtpFacade get() {
        return provideModelMapper(module, dtoProvider.get());
    }
}
