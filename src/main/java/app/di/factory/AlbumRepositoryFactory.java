/*
 * Supplies an AlbumRepository that RepositoryModule.provideAlbum builds from a Context, two
 * Retrofit instances and a LocalDataStore. get() resolves all four providers and forwards them to
 * the static provide. That method also serves callers that already hold the values, and it throws
 * when the module returns null. Nothing is cached in the factory.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import android.content.Context;

import app.data.repository.AlbumRepository;
import app.data.repository.LocalDataStore;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class AlbumRepositoryFactory implements Provider<AlbumRepository> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  /**
   * Two providers of the same Retrofit type are told apart only by position. Swapping them in
   * create or in the constructor would still compile but would pass the wrong instance to
   * provideAlbum.
   */
  private final Provider<Retrofit> firstRetrofitProvider;

  private final Provider<Retrofit> secondRetrofitProvider;

  private final Provider<LocalDataStore> localDataStoreProvider;

  public AlbumRepositoryFactory(
      RepositoryModule module,
      Provider<Context> contextProvider,
      Provider<Retrofit> firstRetrofitProvider,
      Provider<Retrofit> secondRetrofitProvider,
      Provider<LocalDataStore> localDataStoreProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.firstRetrofitProvider = firstRetrofitProvider;
    this.secondRetrofitProvider = secondRetrofitProvider;
    this.localDataStoreProvider = localDataStoreProvider;
  }

  public static AlbumRepositoryFactory create(
      RepositoryModule module,
      Provider<Context> contextProvider,
      Provider<Retrofit> firstRetrofitProvider,
      Provider<Retrofit> secondRetrofitProvider,
      Provider<LocalDataStore> localDataStoreProvider) {
    return new AlbumRepositoryFactory(module, contextProvider, firstRetrofitProvider, secondRetrofitProvider, localDataStoreProvider);
  }

  public static AlbumRepository provide(
      RepositoryModule instance,
      Context context,
      Retrofit firstRetrofit,
      Retrofit secondRetrofit,
      LocalDataStore localDataStore) {
    AlbumRepository albumRepository = instance.provideAlbum(context, firstRetrofit, secondRetrofit, localDataStore);
    // module result must not be null
    Preconditions.checkNotNullFromProvides(albumRepository);
    return albumRepository;
  }

  @Override
  public AlbumRepository get() {
    // firstRetrofitProvider feeds the third argument and secondRetrofitProvider the fourth, the
    // same order in which provideAlbum receives them.
    return provide(module, contextProvider.get(), firstRetrofitProvider.get(), secondRetrofitProvider.get(), localDataStoreProvider.get());
  }
}
