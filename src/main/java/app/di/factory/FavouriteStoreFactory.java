/*
 * Supplies a FavouriteStore that RepositoryModule.provideSubscription builds from a Context and a
 * Retrofit. get() resolves both providers and passes them to provideUserService, the static form
 * that also serves callers that already hold the values. The factory keeps no instance, so each
 * get() yields whatever the module returns at that moment.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import android.content.Context;
import app.data.repository.FavouriteStore;
import retrofit2.Retrofit;

public final class FavouriteStoreFactory implements Provider<FavouriteStore> {
    private final RepositoryModule module;

    private final Provider<Context> contextProvider;

    /**
     * This provider is read anew on every get(), so the Retrofit used depends on the provider's
     * own scoping.
     */
    private final Provider<Retrofit> retrofitProvider;

    public FavouriteStoreFactory(RepositoryModule module, Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.retrofitProvider = retrofitProvider;
    }

    public static FavouriteStoreFactory create(RepositoryModule module, Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider) {
        return new FavouriteStoreFactory(module, contextProvider, retrofitProvider);
    }

    /**
     * Context precedes Retrofit, matching provideSubscription. The result passes through
     * Preconditions.checkNotNullFromProvides before it is returned.
     */
    public static FavouriteStore provideUserService(RepositoryModule module, Context context, Retrofit retrofit) {
        FavouriteStore providedSubscription = module.provideSubscription(context, retrofit);
        Preconditions.checkNotNullFromProvides(providedSubscription);
        return providedSubscription;
    }

    @Override
    public FavouriteStore get() {
        // The Context is resolved before the Retrofit.
        return provideUserService(module, contextProvider.get(), retrofitProvider.get());
    }
}
