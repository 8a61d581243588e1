/*
 * Supplies LiveChannelPresenter objects through javax.inject Provider. The LiveFacade and
 * Analytics providers are kept from construction, and every get() call resolves both and passes
 * them to newInstance.
 */
package app.di.session;

import com.galraro.common.Analytics;
import javax.inject.Provider;
import live.facade.LiveFacade;

public final class SessionFactory implements Provider<LiveChannelPresenter> {
    private final Provider<LiveFacade> sourceProvider;
    private final Provider<Analytics> commonProvider;

    public SessionFactory(Provider<LiveFacade> sourceProvider,
                          Provider<Analytics> commonProvider) {
        // Providers are stored unresolved, so a provider that fails shows up only when get() is
        // called, not when the factory is built.
        this.sourceProvider = sourceProvider;
        this.commonProvider = commonProvider;
    }

    public static SessionFactory create(Provider<LiveFacade> sourceProvider, Provider<Analytics> commonProvider) {
        return new SessionFactory(sourceProvider, commonProvider);
    }

    public static LiveChannelPresenter newInstance(LiveFacade source, Analytics common) {
        return new LiveChannelPresenter(source, common);
    }

    @Override
    public LiveChannelPresenter get() {
        return newInstance(sourceProvider.get(), commonProvider.get());
    }
}
