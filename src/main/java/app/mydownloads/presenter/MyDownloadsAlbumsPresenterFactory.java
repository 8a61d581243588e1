/*
 * Supplies MyDownloadsAlbumsPresenter instances through a javax.inject Provider. get() asks both
 * held providers for their values, the facade first and the AppConfig second, and passes them to
 * newInstance, which builds a new presenter from them.
 */
package app.mydownloads.presenter;

import com.galraro.application.config.AppConfig;
import app.mydownloads.facade.MyDownloadsAlbumsFacade;
import javax.inject.Provider;

public final class MyDownloadsAlbumsPresenterFactory implements Provider<MyDownloadsAlbumsPresenter> {
    private final Provider<MyDownloadsAlbumsFacade> sourceProvider;
    private final Provider<AppConfig> applicationProvider;

    public MyDownloadsAlbumsPresenterFactory(Provider<MyDownloadsAlbumsFacade> sourceProvider,
                          Provider<AppConfig> applicationProvider) {
        this.sourceProvider = sourceProvider;
        this.applicationProvider = applicationProvider;
    }

    public static MyDownloadsAlbumsPresenterFactory create(Provider<MyDownloadsAlbumsFacade> sourceProvider, Provider<AppConfig> applicationProvider) {
        return new MyDownloadsAlbumsPresenterFactory(sourceProvider, applicationProvider);
    }

    /**
     * Usable without providers when both values are already at hand.
     */
    public static MyDownloadsAlbumsPresenter newInstance(MyDownloadsAlbumsFacade source, AppConfig application) {
        return new MyDownloadsAlbumsPresenter(source, application);
    }

    @Override
    public MyDownloadsAlbumsPresenter get() {
        // The arguments keep the order of the presenter's constructor: facade, then config.
        return newInstance(sourceProvider.get(), applicationProvider.get());
    }
}
