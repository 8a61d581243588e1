/*
 * Supplies a PreferenceRepository by calling RepositoryModule.provideMessagingToken with a Context
 * and a Retrofit instance. Each get() reads both providers and goes through the static
 * provideAccountService, which fails with NullPointerException if the module returns null.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import android.content.Context;
import app.data.repository.PreferenceRepository;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class PreferenceRepositoryFactory implements Provider<PreferenceRepository> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Retrofit> retrofitProvider;

  public PreferenceRepositoryFactory(RepositoryModule module, Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;

    this.contextProvider = contextProvider;

    this.retrofitProvider = retrofitProvider;
  }

  public static PreferenceRepositoryFactory create(RepositoryModule module,
      Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider) {
    return new PreferenceRepositoryFactory(module, contextProvider, retrofitProvider);
  }

  /**
   * p2 is the Context and p3 the Retrofit; the parameter order matches provideMessagingToken, and
   * the differing types make a swap a compile error.
   */
  public static PreferenceRepository provideAccountService(RepositoryModule instance, Context p2, Retrofit p3) {
    PreferenceRepository provided = instance.provideMessagingToken(p2, p3);
    Preconditions.checkNotNullFromProvides(provided);
    return provided;
  }

  @Override
  public PreferenceRepository get() {
    return provideAccountService(module, contextProvider.get(), retrofitProvider.get());
  }
}
