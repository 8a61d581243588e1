/*
 * Supplies a QueueController by passing a PlaybackUseCase to AppModule.providePlaybackController.
 * get() fetches the use case from its provider on each call and routes it through the static
 * provide, so nothing is cached here.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.playback.PlaybackUseCase;
import playback.queue.QueueController;
import javax.inject.Provider;

public final class QueueControllerFactory implements Provider<QueueController> {
  private final AppModule module;

  private final Provider<PlaybackUseCase> playbackUseCaseProvider;

  /**
   * Neither argument is checked; a null module fails only when get() runs.
   */
  public QueueControllerFactory(AppModule module, Provider<PlaybackUseCase> playbackUseCaseProvider) {
    this.module = module;
    this.playbackUseCaseProvider = playbackUseCaseProvider;
  }

  public static QueueControllerFactory create(AppModule module, Provider<PlaybackUseCase> playbackUseCaseProvider) {
    return new QueueControllerFactory(module, playbackUseCaseProvider);
  }

  public static QueueController provide(AppModule instance, PlaybackUseCase playbackUseCase) {
    QueueController queueController = instance.providePlaybackController(playbackUseCase);
    // module result must not be null
    Preconditions.checkNotNullFromProvides(queueController);
    return queueController;
  }

  @Override
  public QueueController get() {
    // A failure in playbackUseCaseProvider.get() propagates before the module is called.
    return provide(module, playbackUseCaseProvider.get());
  }
}
