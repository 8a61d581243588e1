/*
 * Builds a ProductDownloadRepository by passing seven dependencies to
 * UseCaseModule.provideTrackSyncUseCase. They are user, device and stream sources, local download
 * and data stores, a CryptoInterceptor and Analytics. Each dependency is held as a Provider. get()
 * resolves all seven and hands them to the static provideSyncService, which makes the module call
 * and runs the null check. Callers that already hold the values can call provideSyncService
 * directly and skip the providers.
 */
package app.di.factory;

import app.data.repository.DeviceRepository;
import app.data.repository.DownloadRepository;
import app.data.repository.LocalDataStore;
import app.data.repository.StreamService;
import app.data.repository.UserRepository;

import com.galraro.common.Analytics;
import com.galraro.service.sync.product.ProductDownloadRepository;

import app.download.progress.CryptoInterceptor;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies the ProductDownloadRepository that AppModule.provideTrackSyncUseCase builds from seven
 * dependencies, including a CryptoInterceptor and Analytics. It holds only providers and keeps no
 * built repository.
 */
public final class ProductDownloadRepositoryFactory implements Provider<ProductDownloadRepository> {

    /**
     * The module instance shared by every get() call; it is fixed at construction.
     */
    private final UseCaseModule module;
    private final Provider<UserRepository> dataProvider;
    private final Provider<DeviceRepository> syncProvider;
    /**
     * wProvider, fProvider, qProvider and bProvider are told apart only by their generic types:
     * StreamService, DownloadRepository, LocalDataStore and CryptoInterceptor.
     */
    private final Provider<StreamService> wProvider;
    private final Provider<DownloadRepository> fProvider;
    private final Provider<LocalDataStore> qProvider;
    private final Provider<CryptoInterceptor> bProvider;
    private final Provider<Analytics> appProvider;

    public ProductDownloadRepositoryFactory(UseCaseModule module, Provider<UserRepository> dataProvider,
                               Provider<DeviceRepository> syncProvider, Provider<StreamService> wProvider,
                               Provider<DownloadRepository> fProvider, Provider<LocalDataStore> qProvider,
                               Provider<CryptoInterceptor> bProvider, Provider<Analytics> appProvider) {
        this.module = module;
        this.dataProvider = dataProvider;
        this.syncProvider = syncProvider;
        this.wProvider = wProvider;
        this.fProvider = fProvider;
        this.qProvider = qProvider;
        this.bProvider = bProvider;
        this.appProvider = appProvider;
    }

    /**
     * A thin wrapper over the constructor with the same parameter order. It adds no validation, so
     * a null provider fails only when get() calls it.
     */
    public static ProductDownloadRepositoryFactory create(UseCaseModule module, Provider<UserRepository> dataProvider,
                                             Provider<DeviceRepository> syncProvider, Provider<StreamService> wProvider,
                                             Provider<DownloadRepository> fProvider, Provider<LocalDataStore> qProvider,
                                             Provider<CryptoInterceptor> bProvider, Provider<Analytics> appProvider) {
        return new ProductDownloadRepositoryFactory(module, dataProvider, syncProvider, wProvider,
                fProvider, qProvider, bProvider, appProvider);
    }

    /**
     * Arguments go to provideTrackSyncUseCase in exactly this order. The seven types all differ,
     * so reordering them fails to compile. Adding a dependency means updating the constructor,
     * create, this method and get together.
     */
    public static ProductDownloadRepository provideSyncService(UseCaseModule module,
                                                                      UserRepository userRepository,
                                                                      DeviceRepository deviceRepository,
                                                                      StreamService streamService,
                                                                      DownloadRepository localDownloadRepository,
                                                                      LocalDataStore localDataStore,
                                                                      CryptoInterceptor cryptoInterceptor,
                                                                      Analytics analytics) {
        ProductDownloadRepository trackSyncUseCase = module.provideTrackSyncUseCase(userRepository,
                deviceRepository, streamService, localDownloadRepository, localDataStore,
                cryptoInterceptor, analytics);
        // Throws NullPointerException if provideTrackSyncUseCase returned null, so callers can
        // rely on a non-null result.
        Preconditions.checkNotNullFromProvides(trackSyncUseCase);
        return trackSyncUseCase;
    }

    @Override
    public ProductDownloadRepository get() {
        // Providers are resolved left to right on every call. Any side effects of obtaining a
        // dependency happen in that order, before the module method runs.
        return provideSyncService(module,
                dataProvider.get(), syncProvider.get(), wProvider.get(), fProvider.get(),
                qProvider.get(), bProvider.get(), appProvider.get());
    }
}
