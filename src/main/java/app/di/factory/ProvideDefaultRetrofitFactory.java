/*
 * Adapts NetworkModule's Retrofit-building method to the javax.inject.Provider interface. The
 * constructor or create() stores the module and three providers. Each get() pulls one value from
 * every provider and hands them to the static provideRetrofit, which calls the module and rejects
 * a null result. Callers that already hold the client and both factories can call provideRetrofit
 * directly and skip the providers.
 */
package app.di.factory;

import okhttp3.OkHttpClient;

import com.galraro.data.api.EmptyBodyConverterFactory;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds a Retrofit through NetworkModule.provideDefaultRetrofit from an OkHttpClient, a
 * GsonConverterFactory and an EmptyBodyConverterFactory.
 */
public final class ProvideDefaultRetrofitFactory implements Provider<Retrofit> {

    /**
     * The module whose provideDefaultRetrofit does the building; final, so it is set once in the
     * constructor.
     */
    private final NetworkModule module;
    private final Provider<OkHttpClient> clientProvider;
    private final Provider<GsonConverterFactory> converterFactoryProvider;
    /**
     * Supplies the EmptyBodyConverterFactory, which is passed to the module third.
     */
    private final Provider<EmptyBodyConverterFactory> apiProvider;

    public ProvideDefaultRetrofitFactory(NetworkModule module, Provider<OkHttpClient> clientProvider,
                             Provider<GsonConverterFactory> converterFactoryProvider,
                             Provider<EmptyBodyConverterFactory> apiProvider) {
        this.module = module;
        this.clientProvider = clientProvider;
        this.converterFactoryProvider = converterFactoryProvider;
        this.apiProvider = apiProvider;
    }

    /**
     * Static counterpart of the constructor that adds no checks, so a null provider only shows up
     * when get() calls it.
     */
    public static ProvideDefaultRetrofitFactory create(NetworkModule module, Provider<OkHttpClient> clientProvider,
                                       Provider<GsonConverterFactory> converterFactoryProvider,
                                       Provider<EmptyBodyConverterFactory> apiProvider) {
        return new ProvideDefaultRetrofitFactory(module, clientProvider, converterFactoryProvider, apiProvider);
    }

    /**
     * Argument order follows provideDefaultRetrofit: the OkHttpClient first, then the Gson
     * converter factory, then the EmptyBodyConverterFactory.
     */
    public static Retrofit provideRetrofit(NetworkModule module, OkHttpClient okHttpClient,
                                           GsonConverterFactory defaultGsonConverterFactory,
                                           EmptyBodyConverterFactory defaultCallAdapterFactory) {
        // The parameter named defaultCallAdapterFactory holds the EmptyBodyConverterFactory and is
        // handed on as the module's third argument.
        Retrofit retrofit = module.provideDefaultRetrofit(okHttpClient,
                defaultGsonConverterFactory, defaultCallAdapterFactory);
        // Dagger's check throws NullPointerException when the module returns null, so a missing
        // Retrofit fails here and not at its first use.
        Preconditions.checkNotNullFromProvides(retrofit);
        return retrofit;
    }

    @Override
    public Retrofit get() {
        // provideDefaultRetrofit is invoked on every call, and this class does not cache its
        // result.
        return provideRetrofit(module, clientProvider.get(), converterFactoryProvider.get(),
                apiProvider.get());
    }
}
