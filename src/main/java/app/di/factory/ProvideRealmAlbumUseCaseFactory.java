/*
 * Produces a ContentFacade from UseCaseModule.provideRealmAlbumUseCase, fed with a LocalDataStore,
 * an AlbumRepository, PlayerControls, an AuthRepository and a UserRepository. The five providers
 * are stored at construction. Each is queried once per get call, in that order, before the static
 * provideRealmAlbumUseCase calls the module and checks its result for null.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.data.facade.ContentFacade;
import app.data.repository.AlbumRepository;
import app.data.repository.AuthRepository;
import app.data.repository.LocalDataStore;
import app.data.repository.PlayerControls;
import app.data.repository.UserRepository;
import javax.inject.Provider;

public final class ProvideRealmAlbumUseCaseFactory implements Provider<ContentFacade> {
  private final UseCaseModule module;

  private final Provider<LocalDataStore> localDataStoreProvider;

  private final Provider<AlbumRepository> albumRepositoryProvider;

  private final Provider<PlayerControls> playerControlsProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  /**
   * The arguments are not checked here. A null provider would fail with NullPointerException only
   * when get dereferences it.
   */
  public ProvideRealmAlbumUseCaseFactory(UseCaseModule module,
      Provider<LocalDataStore> localDataStoreProvider,
      Provider<AlbumRepository> albumRepositoryProvider,
      Provider<PlayerControls> playerControlsProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    this.module = module;
    this.localDataStoreProvider = localDataStoreProvider;
    this.albumRepositoryProvider = albumRepositoryProvider;
    this.playerControlsProvider = playerControlsProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  @Override
  public ContentFacade get() {
    // The argument order matches the parameters of provideRealmAlbumUseCase. The compiler enforces
    // this because all five dependency types differ.
    return provideRealmAlbumUseCase(module, localDataStoreProvider.get(), albumRepositoryProvider.get(), playerControlsProvider.get(), authRepositoryProvider.get(), userRepositoryProvider.get());
  }

  public static ProvideRealmAlbumUseCaseFactory create(UseCaseModule module,
      Provider<LocalDataStore> localDataStoreProvider,
      Provider<AlbumRepository> albumRepositoryProvider,
      Provider<PlayerControls> playerControlsProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new ProvideRealmAlbumUseCaseFactory(module, localDataStoreProvider, albumRepositoryProvider, playerControlsProvider, authRepositoryProvider, userRepositoryProvider);
  }

  public static ContentFacade provideRealmAlbumUseCase(UseCaseModule instance,
      LocalDataStore localDataStore, AlbumRepository albumRepository,
      PlayerControls playerControls, AuthRepository authRepository,
      UserRepository userRepository) {
    // The same five values are forwarded to the module in the same order. This class caches
    // nothing, so whether instances are reused depends on the providers and the module.
    ContentFacade contentFacade = instance.provideRealmAlbumUseCase(localDataStore, albumRepository, playerControls, authRepository, userRepository);
    Preconditions.checkNotNullFromProvides(contentFacade);
    return contentFacade;
  }
}
