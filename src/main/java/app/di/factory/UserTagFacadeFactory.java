package app.di.factory;

import app.data.repository.ProfileService;
import app.data.repository.TagSource;
import app.data.repository.UserRepository;
import app.users.facade.UserTagFacade;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a UserTagFacade from AppModule.provideProfileTagEditUseCase, built from a
 * UserRepository, a ProfileService and a TagSource.
 */
public final class UserTagFacadeFactory implements Provider<UserTagFacade> {
    private final UseCaseModule module;
    private final Provider<UserRepository> dataProvider;
    private final Provider<ProfileService> pProvider;
    private final Provider<TagSource> zProvider;

    public UserTagFacadeFactory(UseCaseModule module, Provider<UserRepository> dataProvider,
                             Provider<ProfileService> pProvider, Provider<TagSource> zProvider) {
        this.module = module;
        this.dataProvider = dataProvider;
        this.pProvider = pProvider;
        this.zProvider = zProvider;
    }

    public static UserTagFacadeFactory create(UseCaseModule module, Provider<UserRepository> dataProvider,
                                             Provider<ProfileService> pProvider, Provider<TagSource> zProvider) {
        return new UserTagFacadeFactory(module, dataProvider, pProvider, zProvider);
    }

    /**
     * Parameter order matches provideProfileTagEditUseCase. The three types all differ, so a
     * misordering fails to compile.
     */
    public static UserTagFacade provideProxyPlaylist(UseCaseModule module, UserRepository userRepository,
                                                     ProfileService profileService, TagSource tagSource) {
        UserTagFacade profileEditUseCase = module.provideProfileTagEditUseCase(userRepository, profileService, tagSource);
        Preconditions.checkNotNullFromProvides(profileEditUseCase);
        return profileEditUseCase;
    }

    @Override
    public UserTagFacade get() {
        // Providers are queried in declaration order on every call, and nothing is cached here.
        return provideProxyPlaylist(module, dataProvider.get(), pProvider.get(), zProvider.get());
    }
}
