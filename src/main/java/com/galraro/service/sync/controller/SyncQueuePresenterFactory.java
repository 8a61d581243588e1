package com.galraro.service.sync.controller;

import com.galraro.common.Analytics;
import com.galraro.service.sync.data.SyncRepository;

/**
 * Creates a fresh SyncQueuePresenter on each get() and keeps no instance.
 */
public final class SyncQueuePresenterFactory implements j.a.a<SyncQueuePresenter> {
    private final j.a.a<SyncRepository> syncRepositoryProvider;
    private final j.a.a<Analytics> analyticsProvider;

    public SyncQueuePresenterFactory(j.a.a<SyncRepository> syncRepositoryProvider, j.a.a<Analytics> analyticsProvider) {
        this.syncRepositoryProvider = syncRepositoryProvider;
        this.analyticsProvider = analyticsProvider;
    }

    public static SyncQueuePresenterFactory create(j.a.a<SyncRepository> syncRepositoryProvider,
                                                   j.a.a<Analytics> analyticsProvider) {
        return new SyncQueuePresenterFactory(syncRepositoryProvider, analyticsProvider);
    }

    public static SyncQueuePresenter newInstance(SyncRepository syncRepository, Analytics analytics) {
        return new SyncQueuePresenter(syncRepository, analytics);
    }

    @Override
    public SyncQueuePresenter get() {
        // Both providers are read on every call, repository first. Any sharing comes from how they
        // are scoped.
        return newInstance(syncRepositoryProvider.get(), analyticsProvider.get());
    }
}
