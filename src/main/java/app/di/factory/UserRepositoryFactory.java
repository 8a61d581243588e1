/*
 * Assembles a UserRepository by passing eight dependencies to RepositoryModule.provideUser: a
 * Context, three Retrofit instances, a LocalDataStore, an AppConfig, a Facebook LoginManager and
 * an Analytics object. The constructor and create only record the providers, so constructing the
 * factory calls none of them. Each get() call resolves all eight providers anew, in field order.
 * It funnels them through the static provideAccountRepository, which rejects a null module result.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import android.content.Context;

import app.data.repository.LocalDataStore;
import app.data.repository.UserRepository;

import com.facebook.login.LoginManager;
import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class UserRepositoryFactory implements Provider<UserRepository> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Retrofit> retrofitProvider;

  /**
   * retrofitProvider, retrofitAltProvider and retrofitThirdProvider share the type
   * Provider<Retrofit>, so only their position tells them apart. The third, fourth and fifth
   * constructor arguments map to provideUser's second, third and fourth parameters, and reordering
   * them still compiles.
   */
  private final Provider<Retrofit> retrofitAltProvider;

  private final Provider<Retrofit> retrofitThirdProvider;

  private final Provider<LocalDataStore> localDataStoreProvider;

  /**
   * applicationProvider supplies the AppConfig, and commonProvider supplies the Analytics instance
   * passed to provideUser.
   */
  private final Provider<AppConfig> applicationProvider;

  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<Analytics> commonProvider;

  public UserRepositoryFactory(RepositoryModule module, Provider<Context> contextProvider,
      Provider<Retrofit> retrofitProvider, Provider<Retrofit> retrofitAltProvider,
      Provider<Retrofit> retrofitThirdProvider, Provider<LocalDataStore> localDataStoreProvider,
      Provider<AppConfig> applicationProvider, Provider<LoginManager> loginManagerProvider,
      Provider<Analytics> commonProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.retrofitProvider = retrofitProvider;
    this.retrofitAltProvider = retrofitAltProvider;
    this.retrofitThirdProvider = retrofitThirdProvider;
    this.localDataStoreProvider = localDataStoreProvider;
    this.applicationProvider = applicationProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.commonProvider = commonProvider;
  }

  public static UserRepositoryFactory create(RepositoryModule module,
      Provider<Context> contextProvider, Provider<Retrofit> retrofitProvider,
      Provider<Retrofit> retrofitAltProvider, Provider<Retrofit> retrofitThirdProvider,
      Provider<LocalDataStore> localDataStoreProvider, Provider<AppConfig> applicationProvider,
      Provider<LoginManager> loginManagerProvider, Provider<Analytics> commonProvider) {
    return new UserRepositoryFactory(module, contextProvider, retrofitProvider, retrofitAltProvider, retrofitThirdProvider, localDataStoreProvider, applicationProvider, loginManagerProvider, commonProvider);
  }

  /**
   * The module's result goes through Preconditions.checkNotNullFromProvides before it is returned.
   */
  public static UserRepository provideAccountRepository(RepositoryModule instance, Context context,
      Retrofit retrofit, Retrofit retrofitAlt, Retrofit retrofitThird, LocalDataStore localDataStore,
      AppConfig application, LoginManager loginManager, Analytics common) {
    UserRepository repository = instance.provideUser(context, retrofit, retrofitAlt, retrofitThird, localDataStore, application, loginManager, common);
    Preconditions.checkNotNullFromProvides(repository);
    return repository;
  }

  @Override
  public UserRepository get() {
    // Arguments are evaluated left to right, so on every call the eight providers are queried in
    // their declaration order.
    return provideAccountRepository(module, contextProvider.get(), retrofitProvider.get(), retrofitAltProvider.get(), retrofitThirdProvider.get(), localDataStoreProvider.get(), applicationProvider.get(), loginManagerProvider.get(), commonProvider.get());
  }
}
