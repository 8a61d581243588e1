/*
 * Supplies a ResendOtpFacade by handing a UserRepository to
 * UseCaseModule.provideUserOnboardingUseCase. get() reads storeProvider on each call and delegates
 * to the static provideImageLoader, which callers already holding a repository can also use
 * directly.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.auth.account.ResendOtpFacade;
import app.data.repository.UserRepository;

public final class ResendOtpFacadeFactory implements Provider<ResendOtpFacade> {
    private final UseCaseModule module;

    private final Provider<UserRepository> storeProvider;

    public ResendOtpFacadeFactory(UseCaseModule module, Provider<UserRepository> storeProvider) {
        this.module = module;
        this.storeProvider = storeProvider;
    }

    public static ResendOtpFacadeFactory create(UseCaseModule module, Provider<UserRepository> storeProvider) {
        return new ResendOtpFacadeFactory(module, storeProvider);
    }

    /**
     * The result passes through Preconditions.checkNotNullFromProvides before it is returned.
     */
    public static ResendOtpFacade provideImageLoader(UseCaseModule module, UserRepository store) {
        ResendOtpFacade providedImageLoader = module.provideUserOnboardingUseCase(store);
        Preconditions.checkNotNullFromProvides(providedImageLoader);
        return providedImageLoader;
    }

    @Override
    public ResendOtpFacade get() {
        // Each call fetches a repository and asks the module again; this class keeps no facade, so
        // any sharing has to come from the module.
        return provideImageLoader(module, storeProvider.get());
    }
}
