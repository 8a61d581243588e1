/*
 * Produces a PlaybackStatus by passing PlayerControls and AuthRepository to
 * UseCaseModule.provideSettingAuthUseCase. get() fetches both values from their providers and
 * delegates to the static provideSyncQueue, which any caller already holding the values can use
 * directly.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.data.repository.AuthRepository;
import app.data.repository.PlayerControls;
import app.track.playback.PlaybackStatus;
import javax.inject.Provider;

/**
 * Supplies PlaybackStatus through AppModule.provideSettingAuthUseCase, passing PlayerControls and
 * then AuthRepository. Both providers are resolved on each get(), and this class keeps no built
 * instance.
 */
public final class PlaybackStatusFactory implements Provider<PlaybackStatus> {
  private final UseCaseModule module;

  private final Provider<PlayerControls> dataProvider;

  private final Provider<AuthRepository> storeProvider;

  public PlaybackStatusFactory(UseCaseModule module, Provider<PlayerControls> dataProvider,
      Provider<AuthRepository> storeProvider) {
    this.module = module;
    this.dataProvider = dataProvider;
    this.storeProvider = storeProvider;
  }

  public static PlaybackStatusFactory create(UseCaseModule module, Provider<PlayerControls> dataProvider,
      Provider<AuthRepository> storeProvider) {
    return new PlaybackStatusFactory(module, dataProvider, storeProvider);
  }

  public static PlaybackStatus provideSyncQueue(UseCaseModule module, PlayerControls data,
      AuthRepository store) {
    // The order is PlayerControls, then AuthRepository; the types differ, so a swap is a compile
    // error.
    PlaybackStatus instance = module.provideSettingAuthUseCase(data, store);
    // If the module returns null, this throws NullPointerException instead of returning.
    Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }

  @Override
  public PlaybackStatus get() {
    // dataProvider is read before storeProvider, so if the first one throws, the second is never
    // queried.
    return provideSyncQueue(module, dataProvider.get(), storeProvider.get());
  }
}
