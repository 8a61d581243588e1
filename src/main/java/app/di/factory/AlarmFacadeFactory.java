/*
 * Supplies an AlarmFacade. get() fetches a StreamService, a LocalDataStore and a
 * DownloadRepository from three providers and passes them to provideProxyAlbum. That method has
 * UseCaseModule.provideStreamRealmUseCase build the facade and rejects a null result. No instance
 * is kept, so each get() builds again through the module.
 */
package app.di.factory;

import app.alarm.facade.AlarmFacade;
import app.data.repository.DownloadRepository;
import app.data.repository.LocalDataStore;
import app.data.repository.StreamService;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AlarmFacadeFactory implements Provider<AlarmFacade> {
    private final UseCaseModule module;
    /**
     * The three providers are stored as given and read only inside get(), so their own get() calls
     * wait until a facade is requested.
     */
    private final Provider<StreamService> wProvider;
    private final Provider<LocalDataStore> qProvider;
    private final Provider<DownloadRepository> fProvider;

    public AlarmFacadeFactory(UseCaseModule module, Provider<StreamService> wProvider,
                            Provider<LocalDataStore> qProvider,
                            Provider<DownloadRepository> fProvider) {
        this.module = module;
        this.wProvider = wProvider;
        this.qProvider = qProvider;
        this.fProvider = fProvider;
    }

    public static AlarmFacadeFactory create(UseCaseModule module, Provider<StreamService> wProvider,
                                                            Provider<LocalDataStore> qProvider,
                                                            Provider<DownloadRepository> fProvider) {
        return new AlarmFacadeFactory(module, wProvider, qProvider, fProvider);
    }

    public static AlarmFacade provideProxyAlbum(UseCaseModule module, StreamService streamService,
                                           LocalDataStore localDataStore,
                                           DownloadRepository downloadRepository) {
        AlarmFacade streamRealmUseCase = module.provideStreamRealmUseCase(streamService, localDataStore, downloadRepository);
        Preconditions.checkNotNullFromProvides(streamRealmUseCase);
        return streamRealmUseCase;
    }

    @Override
    public AlarmFacade get() {
        // Providers are read in the order StreamService, LocalDataStore, DownloadRepository, which
        // matches the parameter order of provideProxyAlbum.
        return provideProxyAlbum(module, wProvider.get(), qProvider.get(), fProvider.get());
    }
}
