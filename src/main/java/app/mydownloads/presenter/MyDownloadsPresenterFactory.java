/*
 * Supplies MyDownloadsPresenter instances through a javax.inject Provider, each built from a
 * MyDownloadsTracksFacade taken from the held provider when get() is called.
 */
package app.mydownloads.presenter;

import app.mydownloads.facade.MyDownloadsTracksFacade;
import javax.inject.Provider;

public final class MyDownloadsPresenterFactory implements Provider<MyDownloadsPresenter> {
    private final Provider<MyDownloadsTracksFacade> sourceProvider;

    public MyDownloadsPresenterFactory(Provider<MyDownloadsTracksFacade> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    public static MyDownloadsPresenterFactory create(Provider<MyDownloadsTracksFacade> sourceProvider) {
        return new MyDownloadsPresenterFactory(sourceProvider);
    }

    public static MyDownloadsPresenter newInstance(MyDownloadsTracksFacade source) {
        return new MyDownloadsPresenter(source);
    }

    @Override
    public MyDownloadsPresenter get() {
        // Each call yields a separate presenter, built through the same newInstance path that
        // callers holding a facade can use.
        return newInstance(sourceProvider.get());
    }
}
