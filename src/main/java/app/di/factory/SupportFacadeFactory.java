/*
 * Produces SupportFacade instances by passing a UserRepository and a TermsRepository to
 * UseCaseModule.provideTermsUserUseCase. On every call, get() pulls a fresh value from each stored
 * provider, the user repository first and then the terms repository. It routes them through the
 * static provideProxyCache, which checks the module's result for null.
 */
package app.di.factory;

import app.account.facade2.SupportFacade;
import app.data.repository.TermsRepository;
import app.data.repository.UserRepository;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SupportFacadeFactory implements Provider<SupportFacade> {
    private final UseCaseModule module;
    /**
     * cacheProvider supplies the UserRepository and configProvider the TermsRepository, and the
     * constructor's parameter order must match that pairing.
     */
    private final Provider<UserRepository> cacheProvider;
    private final Provider<TermsRepository> configProvider;

    public SupportFacadeFactory(UseCaseModule module, Provider<UserRepository> cacheProvider,
                              Provider<TermsRepository> configProvider) {
        this.module = module;
        this.cacheProvider = cacheProvider;
        this.configProvider = configProvider;
    }

    public static SupportFacadeFactory create(UseCaseModule module, Provider<UserRepository> cacheProvider,
                                            Provider<TermsRepository> configProvider) {
        return new SupportFacadeFactory(module, cacheProvider, configProvider);
    }

    public static SupportFacade provideProxyCache(UseCaseModule module, UserRepository userRepository, TermsRepository termsRepository) {
        SupportFacade termsUserUseCase = module.provideTermsUserUseCase(userRepository, termsRepository);
        // Throws a NullPointerException if the module returned null.
        Preconditions.checkNotNullFromProvides(termsUserUseCase);
        return termsUserUseCase;
    }

    @Override
    public SupportFacade get() {
        return provideProxyCache(module, cacheProvider.get(), configProvider.get());
    }
}
