/*
 * Supplies TagSource instances by calling RepositoryModule.provideTag with a Context, two Retrofit
 * instances and a LocalDataStore. The constructor only stores the module and the four providers.
 * Each time it is called, get() resolves every provider and passes the results, in field order, to
 * the static provideStreamService.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import android.content.Context;
import app.data.repository.LocalDataStore;
import app.data.repository.TagSource;
import retrofit2.Retrofit;

public final class TagSourceFactory implements Provider<TagSource> {
    private final RepositoryModule module;

    private final Provider<Context> contextProvider;

    private final Provider<Retrofit> retrofitProvider;

    /**
     * This field has the same type as retrofitProvider, so the compiler cannot catch the two being
     * swapped in create or in the constructor. The third argument becomes retrofit and the fourth
     * becomes secondRetrofit in provideTag.
     */
    private final Provider<Retrofit> secondRetrofitProvider;

    private final Provider<LocalDataStore> configProvider;

    public TagSourceFactory(RepositoryModule module, Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider, Provider<Retrofit> secondRetrofitProvider, Provider<LocalDataStore> configProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.retrofitProvider = retrofitProvider;
        this.secondRetrofitProvider = secondRetrofitProvider;
        this.configProvider = configProvider;
    }

    public static TagSourceFactory create(RepositoryModule module, Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider, Provider<Retrofit> secondRetrofitProvider, Provider<LocalDataStore> configProvider) {
        return new TagSourceFactory(module, contextProvider, retrofitProvider, secondRetrofitProvider, configProvider);
    }

    /**
     * The result passes through Preconditions.checkNotNullFromProvides before it is returned.
     */
    public static TagSource provideStreamService(RepositoryModule module, Context context, Retrofit retrofit, Retrofit secondRetrofit, LocalDataStore config) {
        TagSource providedStreamService = module.provideTag(context, retrofit, secondRetrofit, config);
        Preconditions.checkNotNullFromProvides(providedStreamService);
        return providedStreamService;
    }

    @Override
    public TagSource get() {
        // Java evaluates these arguments left to right, so the providers are queried in the order
        // context, retrofit, second retrofit, config.
        return provideStreamService(module, contextProvider.get(), retrofitProvider.get(), secondRetrofitProvider.get(), configProvider.get());
    }
}
