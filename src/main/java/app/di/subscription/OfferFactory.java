package app.di.subscription;

import app.billing.api.AccountRepository;
import com.galraro.common.Analytics;
import javax.inject.Provider;

public final class OfferFactory implements Provider<SubProcessPresenter> {
    private final Provider<AccountRepository> repositoryProvider;

    private final Provider<Analytics> commonProvider;

    public OfferFactory(Provider<AccountRepository> repositoryProvider,
                        Provider<Analytics> commonProvider) {

        this.repositoryProvider = repositoryProvider;
        this.commonProvider = commonProvider;
    }

    @Override
    public SubProcessPresenter get() {
        // Each call resolves the account repository and analytics again, so each get() returns a
        // new presenter.
        return createInstance(repositoryProvider.get(), commonProvider.get());
    }

    public static OfferFactory create(Provider<AccountRepository> repositoryProvider,
                                      Provider<Analytics> commonProvider) {

        return new OfferFactory(repositoryProvider, commonProvider);
    }

    /**
     * Static form for callers holding the dependencies directly.
     */
    public static SubProcessPresenter createInstance(AccountRepository repository, Analytics common) {

        return new SubProcessPresenter(repository, common);
    }
}
