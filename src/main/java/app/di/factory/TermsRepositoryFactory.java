/*
 * Supplies a TermsRepository by getting a Context and a Retrofit from two providers and passing
 * them to RepositoryModule.provideTermsAndConditions, and throws if the result is null. Both
 * providers are resolved on each get() rather than at construction, and no repository is kept
 * between calls.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import android.content.Context;
import app.data.repository.TermsRepository;
import retrofit2.Retrofit;

public final class TermsRepositoryFactory implements Provider<TermsRepository> {
    private final RepositoryModule module;

    private final Provider<Context> contextProvider;

    private final Provider<Retrofit> retrofitProvider;

    /**
     * No provider is called here; both are first asked for their values in get().
     */
    public TermsRepositoryFactory(RepositoryModule module, Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.retrofitProvider = retrofitProvider;
    }

    public static TermsRepositoryFactory create(RepositoryModule module, Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider) {
        return new TermsRepositoryFactory(module, contextProvider, retrofitProvider);
    }

    /**
     * Context precedes Retrofit, matching provideTermsRepository. The result passes through
     * Preconditions.checkNotNullFromProvides before return.
     */
    public static TermsRepository provideAuthService(RepositoryModule module, Context context, Retrofit retrofit) {
        TermsRepository providedAuthService = module.provideTermsAndConditions(context, retrofit);
        Preconditions.checkNotNullFromProvides(providedAuthService);
        return providedAuthService;
    }

    @Override
    public TermsRepository get() {
        // Java evaluates arguments from left to right, so the Context is fetched before the
        // Retrofit. If the Context provider throws, the Retrofit provider is never called.
        return provideAuthService(module, contextProvider.get(), retrofitProvider.get());
    }
}
