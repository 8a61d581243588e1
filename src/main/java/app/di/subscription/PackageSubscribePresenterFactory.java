/*
 * Creates PackageSubscribePresenter objects from a PackageRepository and an Analytics. Each get()
 * call resolves both stored providers and passes the values to createInstance, which invokes the
 * constructor, so no two calls share a presenter. Callers that hold the dependencies can use
 * createInstance directly.
 */
package app.di.subscription;

import app.billing.api.PackageRepository;
import com.galraro.common.Analytics;
import javax.inject.Provider;

public final class PackageSubscribePresenterFactory implements Provider<PackageSubscribePresenter> {
    private final Provider<PackageRepository> repositoryProvider;

    private final Provider<Analytics> commonProvider;

    /**
     * Only stores the providers, and neither is queried until get() runs.
     */
    public PackageSubscribePresenterFactory(Provider<PackageRepository> repositoryProvider,
                          Provider<Analytics> commonProvider) {
        this.repositoryProvider = repositoryProvider;
        this.commonProvider = commonProvider;
    }

    @Override
    public PackageSubscribePresenter get() {
        return createInstance(repositoryProvider.get(), commonProvider.get());
    }

    public static PackageSubscribePresenterFactory create(Provider<PackageRepository> repositoryProvider,
                                        Provider<Analytics> commonProvider) {
        return new PackageSubscribePresenterFactory(repositoryProvider, commonProvider);
    }

    public static PackageSubscribePresenter createInstance(PackageRepository repository, Analytics common) {
        return new PackageSubscribePresenter(repository, common);
    }
}
