/*
 * Supplies MyDownloadsPlaylistsPresenter instances through a javax.inject Provider, building a new
 * presenter from a MyDownloadsPlaylistsFacade fetched from the held provider on each get() call.
 */
package app.mydownloads.presenter;

import app.mydownloads.facade.MyDownloadsPlaylistsFacade;
import javax.inject.Provider;

public final class MyDownloadsPlaylistsPresenterFactory implements Provider<MyDownloadsPlaylistsPresenter> {
    private final Provider<MyDownloadsPlaylistsFacade> sourceProvider;

    public MyDownloadsPlaylistsPresenterFactory(Provider<MyDownloadsPlaylistsFacade> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    public static MyDownloadsPlaylistsPresenterFactory create(Provider<MyDownloadsPlaylistsFacade> sourceProvider) {
        return new MyDownloadsPlaylistsPresenterFactory(sourceProvider);
    }

    public static MyDownloadsPlaylistsPresenter newInstance(MyDownloadsPlaylistsFacade source) {
        return new MyDownloadsPlaylistsPresenter(source);
    }

    @Override
    public MyDownloadsPlaylistsPresenter get() {
        // The facade is fetched at call time, not at construction, so the provider is asked once
        // per presenter.
        return newInstance(sourceProvider.get());
    }
}
