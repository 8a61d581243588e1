/*
 * Provides a UserFacade by passing a PlayerControls and a UserRepository to
 * UseCaseModule.provideSettingUserUseCase. get() resolves both stored providers and forwards them
 * to the static provideProxyTrack, which rejects a null from the module.
 */
package app.di.factory;

import app.data.repository.PlayerControls;
import app.data.repository.UserRepository;
import app.playback.facade.UserFacade;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProxyTrackFactory implements Provider<UserFacade> {
    private final UseCaseModule module;
    /**
     * Yields the PlayerControls passed as the module call's first argument, ahead of the
     * UserRepository from the next field.
     */
    private final Provider<PlayerControls> pagesProvider;
    private final Provider<UserRepository> dataProvider;


    public ProxyTrackFactory(UseCaseModule module, Provider<PlayerControls> pagesProvider,
                               Provider<UserRepository> dataProvider) {
        this.module = module;
        this.pagesProvider = pagesProvider;
        this.dataProvider = dataProvider;
    }

    public static ProxyTrackFactory create(UseCaseModule module, Provider<PlayerControls> pagesProvider,
                                            Provider<UserRepository> dataProvider) {
        return new ProxyTrackFactory(module, pagesProvider, dataProvider);
    }

    /**
     * A null from the module makes Dagger's check throw, so callers never receive null.
     */
    public static UserFacade provideProxyTrack(UseCaseModule module, PlayerControls pageRepository, UserRepository userRepository) {
        UserFacade settingUserUseCase = module.provideSettingUserUseCase(pageRepository, userRepository);
        Preconditions.checkNotNullFromProvides(settingUserUseCase);
        return settingUserUseCase;
    }

    @Override
    public UserFacade get() {
        return provideProxyTrack(module, pagesProvider.get(), dataProvider.get());
    }
}
