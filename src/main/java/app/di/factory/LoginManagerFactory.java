package app.di.factory;

import com.facebook.login.LoginManager;

/**
 * Has no suppliers. Each get() returns whatever FacebookModule.provideLoginManager returns, with
 * no caching here.
 */
public final class LoginManagerFactory implements j.a.a {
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
    h.a.b.e(loginManager);
    return loginManager;
  }
}
