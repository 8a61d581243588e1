/*
 * Produces a LiveRepository by fetching a Retrofit from its provider and passing it to
 * RepositoryModule.provideLive, rejecting a null result.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.data.repository.LiveRepository;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class LiveRepositoryFactory implements Provider<LiveRepository> {
    private final RepositoryModule module;

    private final Provider<Retrofit> retrofitProvider;

    public LiveRepositoryFactory(RepositoryModule module, Provider<Retrofit> retrofitProvider) {
        this.module = module;

        this.retrofitProvider = retrofitProvider;
    }

    public static LiveRepositoryFactory create(RepositoryModule module,
            Provider<Retrofit> retrofitProvider) {
        return new LiveRepositoryFactory(module, retrofitProvider);
    }

    /**
     * The Retrofit is the only input; whatever provideLive returns comes back unchanged unless it
     * is null, in which case checkNotNullFromProvides throws a NullPointerException.
     */
    public static LiveRepository provideApiService(RepositoryModule instance, Retrofit p2) {
        LiveRepository provided = instance.provideLive(p2);
        Preconditions.checkNotNullFromProvides(provided);
        return provided;
    }

    @Override
    public LiveRepository get() {
        return provideApiService(module, retrofitProvider.get());
    }
}
