/*
 * Supplies a PlaylistService by passing a Context, two Retrofit instances, a LocalDataStore and a
 * DownloadRepository to RepositoryModule.providePlaylist. get() reads the five providers in field
 * order on each call and delegates to the static provideNetworkRepository, which rejects a null
 * result. No service is kept between calls.
 */
package app.di.factory;

import android.content.Context;

import app.data.repository.DownloadRepository;
import app.data.repository.LocalDataStore;
import app.data.repository.PlaylistService;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class PlaylistServiceFactory implements Provider<PlaylistService> {
    private final RepositoryModule module;
    private final Provider<Context> contextProvider;
    /**
     * retrofitProvider and retrofit1Provider share the type Provider<Retrofit>, so the compiler
     * cannot catch a swap between them. The first feeds the retrofit parameter and the second
     * feeds retrofit1 in the constructor, create and provideNetworkRepository.
     */
    private final Provider<Retrofit> retrofitProvider;
    private final Provider<Retrofit> retrofit1Provider;
    /**
     * Supplies the LocalDataStore; fProvider below supplies the DownloadRepository passed as
     * localDownloadRepository.
     */
    private final Provider<LocalDataStore> qProvider;
    private final Provider<DownloadRepository> fProvider;

    public PlaylistServiceFactory(RepositoryModule module, Provider<Context> contextProvider,
                              Provider<Retrofit> retrofitProvider,
                              Provider<Retrofit> retrofit1Provider,
                              Provider<LocalDataStore> qProvider,
                              Provider<DownloadRepository> fProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.retrofitProvider = retrofitProvider;
        this.retrofit1Provider = retrofit1Provider;
        this.qProvider = qProvider;
        this.fProvider = fProvider;
    }

    public static PlaylistServiceFactory create(RepositoryModule module, Provider<Context> contextProvider,
                              Provider<Retrofit> retrofitProvider,
                              Provider<Retrofit> retrofit1Provider,
                              Provider<LocalDataStore> qProvider,
                              Provider<DownloadRepository> fProvider) {
        return new PlaylistServiceFactory(module, contextProvider,
                retrofitProvider, retrofit1Provider, qProvider, fProvider);
    }

    public static PlaylistService provideNetworkRepository(RepositoryModule module, Context context, Retrofit retrofit,
                                                     Retrofit retrofit1,
                                                     LocalDataStore localDataStore,
                                                     DownloadRepository localDownloadRepository) {
        // Keep retrofit before retrofit1 here: providePlaylist receives them by position, and a
        // reversal would still compile.
        PlaylistService playlistRepository = module.providePlaylist(context, retrofit, retrofit1,
                localDataStore, localDownloadRepository);
        Preconditions.checkNotNullFromProvides(playlistRepository);
        return playlistRepository;
    }

    @Override
    public PlaylistService get() {
        return provideNetworkRepository(module,
                contextProvider.get(), retrofitProvider.get(), retrofit1Provider.get(),
                qProvider.get(), fProvider.get());
    }
}
