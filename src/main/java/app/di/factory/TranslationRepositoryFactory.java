/*
 * Hands out TranslationRepository objects built by RepositoryModule.provideTranslation from a
 * Context and a Retrofit. On every call, get() fetches both values from the stored providers and
 * delegates to the static provide. Code that already holds the two dependencies can also call
 * provide directly, bypassing the providers.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import android.content.Context;

import app.data.repository.TranslationRepository;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class TranslationRepositoryFactory implements Provider<TranslationRepository> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Retrofit> retrofitProvider;

  public TranslationRepositoryFactory(
      RepositoryModule module,
      Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.retrofitProvider = retrofitProvider;
  }

  public static TranslationRepositoryFactory create(
      RepositoryModule module,
      Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider) {
    return new TranslationRepositoryFactory(module, contextProvider, retrofitProvider);
  }

  public static TranslationRepository provide(
      RepositoryModule instance,
      Context context,
      Retrofit retrofit) {
    // The module parameter is named instance here. When reached through get(), it is the same
    // RepositoryModule that the factory keeps in its module field.
    TranslationRepository translationRepository = instance.provideTranslation(context, retrofit);
    // module result must not be null
    Preconditions.checkNotNullFromProvides(translationRepository);
    return translationRepository;
  }

  @Override
  public TranslationRepository get() {
    return provide(module, contextProvider.get(), retrofitProvider.get());
  }
}
