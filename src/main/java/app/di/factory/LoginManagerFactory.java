/*
 * Supplies the LoginManager returned by FacebookModule.provideLoginManager, with no dependency
 * besides the module.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import com.facebook.login.LoginManager;

public final class LoginManagerFactory implements Provider<LoginManager> {
  private final FacebookModule module;

  public LoginManagerFactory(FacebookModule module) {
    this.module = module;
  }

  @Override
  public LoginManager get() {
    return provideInstance(module);
  }

  public static LoginManagerFactory create(FacebookModule module) {
    return new LoginManagerFactory(module);
  }

  public static LoginManager provideInstance(FacebookModule module) {
    LoginManager loginManager = module.provideLoginManager();
    // Rejects a null LoginManager with NullPointerException, so injection sites never receive
    // null.
    Preconditions.checkNotNullFromProvides(loginManager);
    return loginManager;
  }
}
