package app.di.factory;

import app.account.facade2.SupportFacade;
import app.data.repository.TermsRepository;
import app.data.repository.UserRepository;
import h.a.b;
import javax.inject.Provider;

/**
 * Provides a SupportFacade from AppModule.provideTermsUserUseCase. It holds providers only and
 * caches no result.
 */
public final class ProxyCacheFactory implements Provider<SupportFacade> {
    private final AppModule module;
    private final Provider<UserRepository> cacheProvider;
    private final Provider<TermsRepository> configProvider;

    public ProxyCacheFactory(AppModule module, Provider<UserRepository> cacheProvider,
                              Provider<TermsRepository> configProvider) {
        this.module = module;
        this.cacheProvider = cacheProvider;
        this.configProvider = configProvider;
    }

    public static ProxyCacheFactory create(AppModule module, Provider<UserRepository> cacheProvider,
                                            Provider<TermsRepository> configProvider) {
        return new ProxyCacheFactory(module, cacheProvider, configProvider);
    }

    public static SupportFacade provideProxyCache(AppModule module, UserRepository userRepository, TermsRepository termsRepository) {
        SupportFacade termsUserUseCase = module.provideTermsUserUseCase(userRepository, termsRepository);
        b.e(termsUserUseCase);
        return termsUserUseCase;
    }

    @Override
    public SupportFacade get() {
        // Both providers are queried on every call, the user repository first and then the terms
        // repository, so no instance is reused here.
        return provideProxyCache(module, cacheProvider.get(), configProvider.get());
    }
}
