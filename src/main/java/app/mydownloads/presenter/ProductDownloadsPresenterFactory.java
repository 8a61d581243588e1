/*
 * Supplies ProductDownloadsPresenter instances through a javax.inject Provider; get() takes a
 * MyDownloadsProductsFacade from the held provider and builds a new presenter from it through
 * newInstance.
 */
package app.mydownloads.presenter;

import app.mydownloads.facade.MyDownloadsProductsFacade;
import javax.inject.Provider;

public final class ProductDownloadsPresenterFactory implements Provider<ProductDownloadsPresenter> {
    private final Provider<MyDownloadsProductsFacade> sourceProvider;

    /**
     * Only stores the provider; nothing is fetched until get() runs.
     */
    public ProductDownloadsPresenterFactory(Provider<MyDownloadsProductsFacade> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    public static ProductDownloadsPresenterFactory create(Provider<MyDownloadsProductsFacade> sourceProvider) {
        return new ProductDownloadsPresenterFactory(sourceProvider);
    }

    public static ProductDownloadsPresenter newInstance(MyDownloadsProductsFacade source) {
        return new ProductDownloadsPresenter(source);
    }

    @Override
    public ProductDownloadsPresenter get() {
        return newInstance(sourceProvider.get());
    }
}
