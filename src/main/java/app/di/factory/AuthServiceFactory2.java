package app.di.factory;

import android.content.Context;
import app.data.repository.TermsRepository;
import retrofit2.Retrofit;

/**
 * Produces a TermsRepository, not an auth service, via provideTermsRepository. No instance is
 * kept, so Context and Retrofit are fetched on each get().
 */
public final class AuthServiceFactory2 implements j.a.a {
    private final RepositoryModule module;

    private final j.a.a<Context> contextProvider;

    private final j.a.a<Retrofit> retrofitProvider;

    public AuthServiceFactory2(RepositoryModule module, j.a.a<Context> contextProvider, j.a.a<Retrofit> retrofitProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.retrofitProvider = retrofitProvider;
    }

    public static AuthServiceFactory2 create(RepositoryModule module, j.a.a<Context> contextProvider, j.a.a<Retrofit> retrofitProvider) {
        return new AuthServiceFactory2(module, contextProvider, retrofitProvider);
    }

    /**
     * Context precedes Retrofit, matching provideTermsRepository. The result passes through
     * h.a.b.e before return.
     */
    public static TermsRepository provideAuthService(RepositoryModule module, Context context, Retrofit retrofit) {
        TermsRepository providedAuthService = module.provideTermsRepository(context, retrofit);
        h.a.b.e(providedAuthService);
        return providedAuthService;
    }

    @Override
    public TermsRepository get() {
        return provideAuthService(module, contextProvider.get(), retrofitProvider.get());
    }
}
