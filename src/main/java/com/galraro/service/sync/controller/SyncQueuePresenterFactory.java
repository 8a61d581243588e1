/*
 * Supplies SyncQueuePresenter instances from a repository provider and an Analytics provider. The
 * constructor or create only stores the providers. Each get() resolves both and passes them to
 * newInstance, which calls the presenter's constructor.
 */
package com.galraro.service.sync.controller;

import com.galraro.common.Analytics;
import com.galraro.service.sync.product.ProductDownloadRepository;
import javax.inject.Provider;

public final class SyncQueuePresenterFactory implements Provider<SyncQueuePresenter> {
    private final Provider<ProductDownloadRepository> syncRepositoryProvider;
    private final Provider<Analytics> analyticsProvider;

    public SyncQueuePresenterFactory(Provider<ProductDownloadRepository> syncRepositoryProvider, Provider<Analytics> analyticsProvider) {
        this.syncRepositoryProvider = syncRepositoryProvider;
        this.analyticsProvider = analyticsProvider;
    }

    public static SyncQueuePresenterFactory create(Provider<ProductDownloadRepository> syncRepositoryProvider,
                                                   Provider<Analytics> analyticsProvider) {
        return new SyncQueuePresenterFactory(syncRepositoryProvider, analyticsProvider);
    }

    /**
     * Usable without any providers, for building a presenter from ready values.
     */
    public static SyncQueuePresenter newInstance(ProductDownloadRepository syncRepository, Analytics analytics) {
        return new SyncQueuePresenter(syncRepository, analytics);
    }

    @Override
    public SyncQueuePresenter get() {
        // The repository is resolved before Analytics, and each call constructs a fresh presenter
        // because nothing is cached here.
        return newInstance(syncRepositoryProvider.get(), analyticsProvider.get());
    }
}
