/*
 * Supplies UserListPresenter instances through a javax.inject Provider, taking a UserListFacade
 * from the held provider each time get() runs and passing it to the presenter's constructor.
 */
package app.feed.presenter;

import app.users.facade.UserListFacade;
import javax.inject.Provider;

public final class UserListPresenterFactory implements Provider<UserListPresenter> {
  private final Provider<UserListFacade> provider;

  public UserListPresenterFactory(Provider<UserListFacade> provider) {
    this.provider = provider;
  }

  public static UserListPresenterFactory create(Provider<UserListFacade> provider) {
    return new UserListPresenterFactory(provider);
  }

  /**
   * Builds straight from a facade the caller already holds, without going through the provider.
   */
  public static UserListPresenter newInstance(UserListFacade userListFacade) {
    return new UserListPresenter(userListFacade);
  }

  @Override
  public UserListPresenter get() {
    return newInstance(provider.get());
  }
}
