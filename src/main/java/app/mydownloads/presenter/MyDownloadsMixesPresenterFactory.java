/*
 * Supplies MyDownloadsMixesPresenter instances through a javax.inject Provider; each get() call
 * takes a MyDownloadsStationsFacade from the held provider and builds a new presenter around it.
 */
package app.mydownloads.presenter;

import app.mydownloads.facade.MyDownloadsStationsFacade;
import javax.inject.Provider;

public final class MyDownloadsMixesPresenterFactory implements Provider<MyDownloadsMixesPresenter> {
    private final Provider<MyDownloadsStationsFacade> sourceProvider;

    public MyDownloadsMixesPresenterFactory(Provider<MyDownloadsStationsFacade> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    public static MyDownloadsMixesPresenterFactory create(Provider<MyDownloadsStationsFacade> sourceProvider) {
        return new MyDownloadsMixesPresenterFactory(sourceProvider);
    }

    /**
     * Static path for callers that already hold the facade; get() also goes through it.
     */
    public static MyDownloadsMixesPresenter newInstance(MyDownloadsStationsFacade source) {
        return new MyDownloadsMixesPresenter(source);
    }

    @Override
    public MyDownloadsMixesPresenter get() {
        return newInstance(sourceProvider.get());
    }
}
