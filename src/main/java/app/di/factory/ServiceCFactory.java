/*
 * Turns RepositoryModule.provideTrack into a javax.inject.Provider of TrackRepository, built from
 * an Android Context and two Retrofit instances. Each get() resolves the Context and both Retrofit
 * providers. The static provide then calls the module and rejects a null result.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import android.content.Context;

import app.data.repository.TrackRepository;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class ServiceCFactory implements Provider<TrackRepository> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  /**
   * Both Retrofit providers have the same type, so swapping them anywhere still compiles but
   * passes provideTrack its Retrofit instances in the wrong slots.
   */
  private final Provider<Retrofit> firstRetrofitProvider;

  private final Provider<Retrofit> secondRetrofitProvider;

  public ServiceCFactory(
      RepositoryModule module,
      Provider<Context> contextProvider,
      Provider<Retrofit> firstRetrofitProvider,
      Provider<Retrofit> secondRetrofitProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.firstRetrofitProvider = firstRetrofitProvider;
    this.secondRetrofitProvider = secondRetrofitProvider;
  }

  public static ServiceCFactory create(
      RepositoryModule module,
      Provider<Context> contextProvider,
      Provider<Retrofit> firstRetrofitProvider,
      Provider<Retrofit> secondRetrofitProvider) {
    return new ServiceCFactory(module, contextProvider, firstRetrofitProvider, secondRetrofitProvider);
  }

  public static TrackRepository provide(
      RepositoryModule instance,
      Context context,
      Retrofit firstRetrofit,
      Retrofit secondRetrofit) {
    TrackRepository trackRepository = instance.provideTrack(context, firstRetrofit, secondRetrofit);
    // module result must not be null
    Preconditions.checkNotNullFromProvides(trackRepository);
    return trackRepository;
  }

  @Override
  public TrackRepository get() {
    // Reads the Context first, then the first and the second Retrofit, and calls the module anew
    // each time.
    return provide(module, contextProvider.get(), firstRetrofitProvider.get(), secondRetrofitProvider.get());
  }
}
