/*
 * Supplies a CallbackManager by delegating to FacebookModule.provideCallbackManager with no other
 * inputs; each get() calls the module again, and a null result is rejected with
 * NullPointerException.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class CallbackManagerFactory implements Provider<com.facebook.CallbackManager> {
  private final FacebookModule module;

  public CallbackManagerFactory(FacebookModule module) {
    this.module = module;
  }

  @Override
  public com.facebook.CallbackManager get() {
    return provideInstance(module);
  }

  /**
   * Static creation path that does the same as the constructor.
   */
  public static CallbackManagerFactory create(FacebookModule module) {
    return new CallbackManagerFactory(module);
  }

  public static com.facebook.CallbackManager provideInstance(FacebookModule module) {
    com.facebook.CallbackManager result = module.provideCallbackManager();
    Preconditions.checkNotNullFromProvides(result);
    return result;
  }
}
