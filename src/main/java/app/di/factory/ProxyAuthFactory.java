/*
 * Assembles a PlaylistFacade by passing eight collaborators to
 * UseCaseModule.provideSearchFeedUseCase: playlist service, player controls, device repository,
 * local data store, user, auth and profile services, and downloads. The constructor and create()
 * only store the module and the eight providers, so nothing is resolved until get(). get() then
 * resolves every provider and forwards the values to the static provideProxyAuth, which
 * null-checks what the module builds.
 */
package app.di.factory;

import app.data.repository.AuthRepository;
import app.data.repository.DeviceRepository;
import app.data.repository.DownloadRepository;
import app.data.repository.LocalDataStore;
import app.data.repository.PlayerControls;
import app.data.repository.PlaylistService;
import app.data.repository.ProfileService;
import app.data.repository.UserRepository;

import app.playlist.facade.PlaylistFacade;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProxyAuthFactory implements Provider<PlaylistFacade> {
   /**
    * The module's provideSearchFeedUseCase does the actual construction, and this class only wires
    * inputs into it.
    */
   private final UseCaseModule module;
    /**
     * The eight providers are declared in the same order as the module method's parameters, so
     * each value reaches the argument of its own type.
     */
    private final Provider<PlaylistService> nProvider;
    private final Provider<PlayerControls> tProvider;
    private final Provider<DeviceRepository> hProvider;
    private final Provider<LocalDataStore> qProvider;
    private final Provider<UserRepository> dProvider;
    private final Provider<AuthRepository> eProvider;
    private final Provider<ProfileService> pProvider;
    private final Provider<DownloadRepository> fProvider;

    public ProxyAuthFactory(UseCaseModule module, Provider<PlaylistService> nProvider,
                                              Provider<PlayerControls> tProvider, Provider<DeviceRepository> hProvider,
                                              Provider<LocalDataStore> qProvider, Provider<UserRepository> dProvider,
                                              Provider<AuthRepository> eProvider, Provider<ProfileService> pProvider,
                                              Provider<DownloadRepository> fProvider) {
        this.module = module;
        this.nProvider = nProvider;
        this.tProvider = tProvider;
        this.hProvider = hProvider;
        this.qProvider = qProvider;
        this.dProvider = dProvider;
        this.eProvider = eProvider;
        this.pProvider = pProvider;
        this.fProvider = fProvider;
    }

    public static ProxyAuthFactory create(UseCaseModule module, Provider<PlaylistService> nProvider,
                                                            Provider<PlayerControls> tProvider, Provider<DeviceRepository> hProvider,
                                                            Provider<LocalDataStore> qProvider, Provider<UserRepository> dProvider,
                                                            Provider<AuthRepository> eProvider, Provider<ProfileService> pProvider,
                                                            Provider<DownloadRepository> fProvider) {
        return new ProxyAuthFactory(module, nProvider, tProvider, hProvider,
                qProvider, dProvider, eProvider, pProvider, fProvider);
    }

    /**
     * Takes dependencies that are already resolved, so a caller holding the instances can build
     * the facade without providers. The module's result goes through Dagger's not-null check,
     * which throws instead of returning null.
     */
    public static PlaylistFacade provideProxyAuth(UseCaseModule module,
                                           PlaylistService playlistService, PlayerControls playerControls,
                                           DeviceRepository deviceRepository, LocalDataStore localDataStore,
                                           UserRepository userRepository, AuthRepository authRepository,
                                           ProfileService profileService, DownloadRepository downloadRepository) {
        PlaylistFacade searchFeedUseCase = module.provideSearchFeedUseCase(playlistService, playerControls,
                deviceRepository, localDataStore, userRepository, authRepository,
                profileService, downloadRepository);
        Preconditions.checkNotNullFromProvides(searchFeedUseCase);
        return searchFeedUseCase;
    }

    @Override
    public PlaylistFacade get() {
        // Each get() call resolves all eight providers again and calls the module again. Whether
        // instances are shared between calls depends on the providers and the module, not on this
        // class.
        return provideProxyAuth(module, nProvider.get(), tProvider.get(), hProvider.get(),
                qProvider.get(), dProvider.get(), eProvider.get(), pProvider.get(),
                fProvider.get());
    }
}
