/*
 * Provides MediaPresenter with no dependencies; getInstance returns one shared factory, yet every
 * get() builds a new presenter.
 */
package app.di.session;

import javax.inject.Provider;

public final class ServiceProvider implements Provider<MediaPresenter> {

  public static ServiceProvider getInstance() {
    return Holder.INSTANCE;
  }

  public static MediaPresenter create() {
    return new MediaPresenter();
  }

  @Override
  public MediaPresenter get() {
    return create();
  }

  /**
   * Creates the shared instance only on first use of getInstance.
   */
  private static final class Holder {
    private static final ServiceProvider INSTANCE = new ServiceProvider();
  }
}
