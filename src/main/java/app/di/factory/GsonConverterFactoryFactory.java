/*
 * Supplies a GsonConverterFactory to the dependency graph by passing a Gson, taken from the
 * injected provider, into NetworkModule.provideGsonConverterFactory. get() fetches the Gson and
 * delegates to the static method, which rejects a null result.
 */
package app.di.factory;

import com.google.gson.Gson;

import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.converter.gson.GsonConverterFactory;

public final class GsonConverterFactoryFactory implements Provider<GsonConverterFactory> {

    private final NetworkModule module;
    private final Provider<Gson> gsonProvider;

    public GsonConverterFactoryFactory(NetworkModule module, Provider<Gson> gsonProvider) {
        this.module = module;
        this.gsonProvider = gsonProvider;
    }

    public static GsonConverterFactoryFactory create(NetworkModule module,
                                                     Provider<Gson> gsonProvider) {
        return new GsonConverterFactoryFactory(module, gsonProvider);
    }

    /**
     * The static form lets a caller that already holds a Gson skip the provider. A null from the
     * module makes Dagger's not-null check throw instead of being returned.
     */
    public static GsonConverterFactory provideGsonConverterFactory(NetworkModule module, Gson gson) {
        GsonConverterFactory gsonConverterFactory = module.provideGsonConverterFactory(gson);
        Preconditions.checkNotNullFromProvides(gsonConverterFactory);
        return gsonConverterFactory;
    }

    @Override
    public GsonConverterFactory get() {
        return provideGsonConverterFactory(module, gsonProvider.get());
    }
}
