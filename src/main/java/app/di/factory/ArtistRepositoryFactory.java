/*
 * Produces an ArtistRepository from a context, two Retrofit instances, a local data store and a
 * Gson instance through RepositoryModule.provideArtist. The providers are stored at construction
 * and read only in get(). get() forwards their values to the static provideRepository, which calls
 * the module and refuses a null result. A fresh module call happens on every get().
 */
package app.di.factory;

import dagger.internal.Preconditions;

import android.content.Context;

import app.data.repository.ArtistRepository;
import app.data.repository.LocalDataStore;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ArtistRepositoryFactory implements Provider<ArtistRepository> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Retrofit> retrofitProvider;

  /**
   * This has the same type as retrofitProvider, so the compiler cannot catch the two being swapped
   * in the constructor, in create() or in get(). The second Retrofit argument to provideArtist is
   * always taken from this field.
   */
  private final Provider<Retrofit> retrofitAltProvider;

  private final Provider<LocalDataStore> localDataStoreProvider;

  private final Provider<com.google.gson.Gson> gsonProvider;

  public ArtistRepositoryFactory(RepositoryModule module, Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider, Provider<Retrofit> retrofitAltProvider,
      Provider<LocalDataStore> localDataStoreProvider, Provider<com.google.gson.Gson> gsonProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.retrofitProvider = retrofitProvider;
    this.retrofitAltProvider = retrofitAltProvider;
    this.localDataStoreProvider = localDataStoreProvider;
    this.gsonProvider = gsonProvider;
  }

  public static ArtistRepositoryFactory create(RepositoryModule module, Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider, Provider<Retrofit> retrofitAltProvider,
      Provider<LocalDataStore> localDataStoreProvider, Provider<com.google.gson.Gson> gsonProvider) {
    return new ArtistRepositoryFactory(module, contextProvider, retrofitProvider, retrofitAltProvider, localDataStoreProvider, gsonProvider);
  }

  /**
   * The module's result goes through Preconditions.checkNotNullFromProvides before it is returned.
   */
  public static ArtistRepository provideRepository(RepositoryModule instance, Context context,
      Retrofit retrofit, Retrofit retrofitAlt, LocalDataStore localDataStore, com.google.gson.Gson gson) {
    ArtistRepository repository = instance.provideArtist(context, retrofit, retrofitAlt, localDataStore, gson);
    // Throws NullPointerException when provideArtist returns null.
    Preconditions.checkNotNullFromProvides(repository);
    return repository;
  }

  @Override
  public ArtistRepository get() {
    // The two Retrofit values keep the constructor's order: retrofitProvider first,
    // retrofitAltProvider second.
    return provideRepository(module, contextProvider.get(), retrofitProvider.get(), retrofitAltProvider.get(), localDataStoreProvider.get(), gsonProvider.get());
  }
}
