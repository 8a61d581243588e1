/*
 * Supplies SearchService instances for injection by delegating to RepositoryModule.provideSearch
 * with a Context and a Retrofit drawn from stored providers. The constructor only keeps the
 * providers. Nothing is resolved until get() runs, and each get() call asks both providers again
 * and calls the module again.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import android.content.Context;
import app.data.repository.SearchService;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class SearchServiceFactory implements Provider<SearchService> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Retrofit> retrofitProvider;

  public SearchServiceFactory(RepositoryModule module, Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.retrofitProvider = retrofitProvider;
  }

  public static SearchServiceFactory create(RepositoryModule module, Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider) {
    return new SearchServiceFactory(module, contextProvider, retrofitProvider);
  }

  public static SearchService provideAuthService(RepositoryModule module, Context context,
      Retrofit retrofit) {
    SearchService instance = module.provideSearch(context, retrofit);
    // Throws a NullPointerException here if the module returned null, so a null never reaches an
    // injection site.
    Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }

  @Override
  public SearchService get() {
    return provideAuthService(module, contextProvider.get(), retrofitProvider.get());
  }
}
