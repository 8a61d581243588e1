/*
 * Creates a new MyMusicPresenter on every get() call by passing a CollectionFacade, an Analytics
 * and an AppConfig straight to its constructor. The three providers are stored at construction and
 * queried only inside get(). The static newInstance lets code that already holds these objects
 * build a presenter without any providers.
 */
package app.di.playback;

import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;
import app.data.facade.CollectionFacade;
import javax.inject.Provider;

public final class MyMusicPresenterFactory implements Provider<MyMusicPresenter> {
    private final Provider<CollectionFacade> sourceProvider;
    private final Provider<Analytics> commonProvider;
    private final Provider<AppConfig> applicationProvider;

    public MyMusicPresenterFactory(Provider<CollectionFacade> sourceProvider,
                                Provider<Analytics> commonProvider,
                                Provider<AppConfig> applicationProvider) {
        this.sourceProvider = sourceProvider;
        this.commonProvider = commonProvider;
        this.applicationProvider = applicationProvider;
    }

    public static MyMusicPresenterFactory create(Provider<CollectionFacade> sourceProvider, Provider<Analytics> commonProvider, Provider<AppConfig> applicationProvider) {
        return new MyMusicPresenterFactory(sourceProvider, commonProvider, applicationProvider);
    }

    /**
     * No null check is applied, so the constructor receives whatever the providers or the caller
     * supply.
     */
    public static MyMusicPresenter newInstance(CollectionFacade source, Analytics common, AppConfig application) {
        return new MyMusicPresenter(source, common, application);
    }

    @Override
    public MyMusicPresenter get() {
        return newInstance(sourceProvider.get(), commonProvider.get(), applicationProvider.get());
    }
}
