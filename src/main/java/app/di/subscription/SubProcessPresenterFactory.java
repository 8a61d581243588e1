/*
 * Builds SubProcessPresenter instances from an AccountRepository and Analytics, each obtained
 * through its own provider. get() reads the repository provider first, then analytics, and hands
 * both to the static createInstance in that same order. Only the two providers are stored, so each
 * presenter is separate.
 */
package app.di.subscription;

import app.billing.api.AccountRepository;
import com.galraro.common.Analytics;
import javax.inject.Provider;

public final class SubProcessPresenterFactory implements Provider<SubProcessPresenter> {
    private final Provider<AccountRepository> repositoryProvider;

    private final Provider<Analytics> commonProvider;

    public SubProcessPresenterFactory(Provider<AccountRepository> repositoryProvider,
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

    /**
     * Takes the providers in constructor order and just forwards them; neither provider is read
     * until get().
     */
    public static SubProcessPresenterFactory create(Provider<AccountRepository> repositoryProvider,
                                      Provider<Analytics> commonProvider) {

        return new SubProcessPresenterFactory(repositoryProvider, commonProvider);
    }

    /**
     * Static form for callers holding the dependencies directly.
     */
    public static SubProcessPresenter createInstance(AccountRepository repository, Analytics common) {

        return new SubProcessPresenter(repository, common);
    }
}
