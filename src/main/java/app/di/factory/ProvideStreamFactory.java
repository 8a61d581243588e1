/*
 * Provides a StreamService from RepositoryModule.provideStream, given a Context and a Retrofit
 * instance fetched from their providers on each get call, Context first. The module's result is
 * null-checked in the static provideStream before it is returned.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import android.content.Context;
import app.data.repository.StreamService;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class ProvideStreamFactory implements Provider<StreamService> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Retrofit> retrofitProvider;

  public ProvideStreamFactory(RepositoryModule module, Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public StreamService get() {
    return provideStream(module, contextProvider.get(), retrofitProvider.get());
  }

  public static ProvideStreamFactory create(RepositoryModule module,
      Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider) {
    return new ProvideStreamFactory(module, contextProvider, retrofitProvider);
  }

  /**
   * Callable with instances already at hand. A null from the module throws NullPointerException
   * here.
   */
  public static StreamService provideStream(RepositoryModule instance,
      Context context, Retrofit retrofit) {
    StreamService streamService = instance.provideStream(context, retrofit);
    Preconditions.checkNotNullFromProvides(streamService);
    return streamService;
  }
}
