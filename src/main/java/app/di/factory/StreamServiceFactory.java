package app.di.factory;

import android.content.Context;
import app.data.repository.LocalDataStore;
import app.data.repository.TagSource;
import retrofit2.Retrofit;

/**
 * Yields a TagSource from a Context, two Retrofit instances and a LocalDataStore. Nothing is
 * cached between get() calls.
 */
public final class StreamServiceFactory implements j.a.a {
    private final RepositoryModule module;

    private final j.a.a<Context> contextProvider;

    private final j.a.a<Retrofit> retrofitProvider;

    private final j.a.a<Retrofit> secondRetrofitProvider;

    private final j.a.a<LocalDataStore> configProvider;

    /**
     * retrofitProvider and secondRetrofitProvider share a type, so swapping them compiles
     * silently. Their order must match provideTagSource's parameters.
     */
    public StreamServiceFactory(RepositoryModule module, j.a.a<Context> contextProvider, j.a.a<Retrofit> retrofitProvider, j.a.a<Retrofit> secondRetrofitProvider, j.a.a<LocalDataStore> configProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.retrofitProvider = retrofitProvider;
        this.secondRetrofitProvider = secondRetrofitProvider;
        this.configProvider = configProvider;
    }

    public static StreamServiceFactory create(RepositoryModule module, j.a.a<Context> contextProvider, j.a.a<Retrofit> retrofitProvider, j.a.a<Retrofit> secondRetrofitProvider, j.a.a<LocalDataStore> configProvider) {
        return new StreamServiceFactory(module, contextProvider, retrofitProvider, secondRetrofitProvider, configProvider);
    }

    /**
     * The result passes through h.a.b.e before it is returned.
     */
    public static TagSource provideStreamService(RepositoryModule module, Context context, Retrofit retrofit, Retrofit secondRetrofit, LocalDataStore config) {
        TagSource providedStreamService = module.provideTagSource(context, retrofit, secondRetrofit, config);
        h.a.b.e(providedStreamService);
        return providedStreamService;
    }

    @Override
    public TagSource get() {
        return provideStreamService(module, contextProvider.get(), retrofitProvider.get(), secondRetrofitProvider.get(), configProvider.get());
    }
}
