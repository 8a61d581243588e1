package com.galraro.service.sync;

import com.galraro.service.sync.controller.SyncQueuePresenter;

public final class SyncServiceMembersInjector {

    /**
     * Stores the presenter into controller; a null instance throws NullPointerException.
     */
    public static void setSyncStrategy(SyncServiceImpl instance, SyncQueuePresenter syncStrategy) {
        instance.controller = syncStrategy;
    }
}
