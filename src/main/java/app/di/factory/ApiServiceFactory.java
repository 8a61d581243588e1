package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import android.content.Context;
import app.data.repository.FavouriteStore;
import retrofit2.Retrofit;

/**
 * Yields a FavouriteStore through RepositoryModule.provideSubscription, whatever the class and
 * method names suggest. No instance is held, so each get() calls the module again.
 */
public final class ApiServiceFactory implements Provider<FavouriteStore> {
    private final RepositoryModule module;

    private final Provider<Context> contextProvider;

    private final Provider<Retrofit> retrofitProvider;

    public ApiServiceFactory(RepositoryModule module, Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.retrofitProvider = retrofitProvider;
    }

    public static ApiServiceFactory create(RepositoryModule module, Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider) {
        return new ApiServiceFactory(module, contextProvider, retrofitProvider);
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
        return provideUserService(module, contextProvider.get(), retrofitProvider.get());
    }
}
