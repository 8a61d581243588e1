/*
 * Supplies a PackagesRepository by calling RepositoryModule.providePackage with a Context and a
 * Retrofit instance. get() pulls both from their providers each time and routes them through the
 * static provideLocalService. That method throws NullPointerException if the module returns null.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import android.content.Context;
import app.data.repository.PackagesRepository;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class PackagesRepositoryFactory implements Provider<PackagesRepository> {
    private final RepositoryModule module;

    private final Provider<Context> contextProvider;

    private final Provider<Retrofit> retrofitProvider;

    public PackagesRepositoryFactory(RepositoryModule module, Provider<Context> contextProvider,
            Provider<Retrofit> retrofitProvider) {
        this.module = module;

        this.contextProvider = contextProvider;

        this.retrofitProvider = retrofitProvider;
    }

    public static PackagesRepositoryFactory create(RepositoryModule module,
            Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider) {
        return new PackagesRepositoryFactory(module, contextProvider, retrofitProvider);
    }

    /**
     * p2 is the Context and p3 the Retrofit, in the same order providePackage takes them; their
     * types differ, so a swap would not compile.
     */
    public static PackagesRepository provideLocalService(RepositoryModule instance, Context p2, Retrofit p3) {
        PackagesRepository provided = instance.providePackage(p2, p3);
        Preconditions.checkNotNullFromProvides(provided);
        return provided;
    }

    @Override
    public PackagesRepository get() {
        return provideLocalService(module, contextProvider.get(), retrofitProvider.get());
    }
}
