/*
 * Supplies a StationService built by RepositoryModule.provideStation from a Context, two Retrofit
 * instances and a LocalDataStore. The two Retrofit values come from separate providers of the same
 * type and are passed by position, first then second. The compiler therefore cannot catch them
 * being swapped.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import android.content.Context;
import app.data.repository.LocalDataStore;
import app.data.repository.StationService;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class ProvideStationFactory implements Provider<StationService> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Retrofit> retrofitProvider;

  /**
   * Shares the Retrofit type with retrofitProvider, so only its position in the constructor,
   * create and provideStation tells the two apart.
   */
  private final Provider<Retrofit> secondRetrofitProvider;

  private final Provider<LocalDataStore> localDataStoreProvider;

  public ProvideStationFactory(RepositoryModule module, Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider, Provider<Retrofit> secondRetrofitProvider,
      Provider<LocalDataStore> localDataStoreProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.retrofitProvider = retrofitProvider;
    this.secondRetrofitProvider = secondRetrofitProvider;
    this.localDataStoreProvider = localDataStoreProvider;
  }

  @Override
  public StationService get() {
    // Providers are queried in declaration order, and each call fetches both Retrofit instances
    // again from their providers.
    return provideStation(module, contextProvider.get(), retrofitProvider.get(), secondRetrofitProvider.get(), localDataStoreProvider.get());
  }

  public static ProvideStationFactory create(RepositoryModule module,
      Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider,
      Provider<Retrofit> secondRetrofitProvider, Provider<LocalDataStore> localDataStoreProvider) {
    return new ProvideStationFactory(module, contextProvider, retrofitProvider, secondRetrofitProvider, localDataStoreProvider);
  }

  public static StationService provideStation(RepositoryModule instance,
      Context context, Retrofit retrofit, Retrofit secondRetrofit, LocalDataStore localDataStore) {
    // The module receives both Retrofit instances in the same order they arrived. A null result
    // throws NullPointerException on the next line.
    StationService stationService = instance.provideStation(context, retrofit, secondRetrofit, localDataStore);
    Preconditions.checkNotNullFromProvides(stationService);
    return stationService;
  }
}
