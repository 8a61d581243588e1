/*
 * Supplies an AdRepository for injection: get() pulls a Retrofit from the wrapped provider and
 * hands it, with the RepositoryModule, to provideAuthApi. That method asks the module's provideAd
 * for the repository. Nothing is cached here, so each get() repeats the module call.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.data.repository.AdRepository;
import retrofit2.Retrofit;

public final class AdRepositoryFactory implements Provider<AdRepository> {
    private final RepositoryModule module;

    private final Provider<Retrofit> retrofitProvider;

    public AdRepositoryFactory(RepositoryModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    public static AdRepositoryFactory create(RepositoryModule module, Provider<Retrofit> retrofitProvider) {
        return new AdRepositoryFactory(module, retrofitProvider);
    }

    /**
     * The result passes through Preconditions.checkNotNullFromProvides before it is returned.
     */
    public static AdRepository provideAuthApi(RepositoryModule module, Retrofit retrofit) {
        AdRepository providedAuthApi = module.provideAd(retrofit);
        Preconditions.checkNotNullFromProvides(providedAuthApi);
        return providedAuthApi;
    }

    @Override
    public AdRepository get() {
        // The Retrofit is fetched on every call, so the scoping of the Retrofit provider decides
        // whether its instances are shared.
        return provideAuthApi(module, retrofitProvider.get());
    }
}
