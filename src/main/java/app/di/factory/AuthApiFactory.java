package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.data.repository.AdRepository;
import retrofit2.Retrofit;

/**
 * Despite its name, yields an AdRepository built from one Retrofit. The Retrofit is fetched and
 * provideAdRepository called on every get().
 */
public final class AuthApiFactory implements Provider<AdRepository> {
    private final RepositoryModule module;

    private final Provider<Retrofit> retrofitProvider;

    public AuthApiFactory(RepositoryModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.retrofitProvider = retrofitProvider;
    }

    public static AuthApiFactory create(RepositoryModule module, Provider<Retrofit> retrofitProvider) {
        return new AuthApiFactory(module, retrofitProvider);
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
        return provideAuthApi(module, retrofitProvider.get());
    }
}
