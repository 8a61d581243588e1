package app.di.factory;

/**
 * Takes no other dependencies; each get() goes straight to FacebookModule.provideCallbackManager.
 */
public final class CallbackManagerFactory implements j.a.a {
  private final FacebookModule module;

  public CallbackManagerFactory(FacebookModule module) {
    this.module = module;
  }

  @Override
  public com.facebook.e_2 get() {
    return provideInstance(module);
  }

  public static CallbackManagerFactory create(FacebookModule module) {
    return new CallbackManagerFactory(module);
  }

  public static com.facebook.e_2 provideInstance(FacebookModule module) {
    com.facebook.e_2 result = module.provideCallbackManager();
    h.a.b.e(result);
    return result;
  }
}
