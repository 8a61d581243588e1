/*
 * Builds a PageRepository from a Context, a Retrofit and a Gson by handing them to
 * RepositoryModule.providePage. The three providers are only stored at construction. get()
 * resolves each one and passes the values to the static provideApiService, which null-checks the
 * module's result before returning it.
 */
package app.di.factory;

import android.content.Context;

import app.data.repository.PageRepository;

import com.google.gson.Gson;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class ProvidePageFactory implements Provider<PageRepository> {

    private final RepositoryModule module;
    private final Provider<Context> contextProvider;
    private final Provider<Retrofit> retrofitProvider;
    private final Provider<Gson> gsonProvider;

    public ProvidePageFactory(RepositoryModule module, Provider<Context> contextProvider,
                             Provider<Retrofit> retrofitProvider, Provider<Gson> gsonProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.retrofitProvider = retrofitProvider;
        this.gsonProvider = gsonProvider;
    }

    public static ProvidePageFactory create(RepositoryModule module, Provider<Context> contextProvider,
                                          Provider<Retrofit> retrofitProvider, Provider<Gson> gsonProvider) {
        return new ProvidePageFactory(module, contextProvider,
                                        retrofitProvider, gsonProvider);
    }

    /**
     * Returns whatever the module returns, so providePage decides whether each call yields a fresh
     * repository. A null result makes Dagger's check throw rather than return.
     */
    public static PageRepository provideApiService(RepositoryModule module, Context context, Retrofit retrofit,
                                                      Gson gson) {
        PageRepository apiService = module.providePage(context, retrofit, gson);
        Preconditions.checkNotNullFromProvides(apiService);
        return apiService;
    }

    @Override
    public PageRepository get() {
        // Java evaluates arguments left to right, so the Context provider is resolved first, then
        // Retrofit and then Gson.
        return provideApiService(module,
                contextProvider.get(), retrofitProvider.get(), gsonProvider.get());
    }
}
