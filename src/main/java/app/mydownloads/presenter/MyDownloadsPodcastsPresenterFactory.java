/*
 * Supplies MyDownloadsPodcastsPresenter instances through a javax.inject Provider; get() pulls a
 * MyDownloadsPodcastsFacade from the stored provider and hands it to newInstance, which constructs
 * the presenter.
 */
package app.mydownloads.presenter;

import app.mydownloads.facade.MyDownloadsPodcastsFacade;
import javax.inject.Provider;

public final class MyDownloadsPodcastsPresenterFactory implements Provider<MyDownloadsPodcastsPresenter> {
    private final Provider<MyDownloadsPodcastsFacade> sourceProvider;

    public MyDownloadsPodcastsPresenterFactory(Provider<MyDownloadsPodcastsFacade> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    /**
     * Wraps the given provider without calling it; no facade is fetched until get() runs.
     */
    public static MyDownloadsPodcastsPresenterFactory create(Provider<MyDownloadsPodcastsFacade> sourceProvider) {
        return new MyDownloadsPodcastsPresenterFactory(sourceProvider);
    }

    public static MyDownloadsPodcastsPresenter newInstance(MyDownloadsPodcastsFacade source) {
        return new MyDownloadsPodcastsPresenter(source);
    }

    @Override
    public MyDownloadsPodcastsPresenter get() {
        return newInstance(sourceProvider.get());
    }
}
