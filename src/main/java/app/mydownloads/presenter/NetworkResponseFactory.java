package app.mydownloads.presenter;

import app.mydownloads.facade.MyDownloadsPodcastsFacade;
import javax.inject.Provider;

/**
 * A new MyDownloadsPodcastsPresenter is built on each get(), from the podcasts facade.
 */
public final class NetworkResponseFactory implements Provider<MyDownloadsPodcastsPresenter> {
    private final Provider<MyDownloadsPodcastsFacade> sourceProvider;

    public NetworkResponseFactory(Provider<MyDownloadsPodcastsFacade> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    public static NetworkResponseFactory create(Provider<MyDownloadsPodcastsFacade> sourceProvider) {
        return new NetworkResponseFactory(sourceProvider);
    }

    public static MyDownloadsPodcastsPresenter newInstance(MyDownloadsPodcastsFacade source) {
        return new MyDownloadsPodcastsPresenter(source);
    }

    @Override
    public MyDownloadsPodcastsPresenter get() {
        // The provider is asked on every call. If it is null, this line throws
        // NullPointerException.
        return newInstance(sourceProvider.get());
    }
}
