package app.di.factory;

/**
 * Has no dependencies. Each get() calls NetworkModule.createClientBuilder, which returns the
 * l.c0.a type that SessionFactory3 takes.
 */
public final class ClientBuilderFactory implements j.a.a {
  private final NetworkModule module;

  public ClientBuilderFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public l.c0.a get() {
    return provideInstance(module);
  }

  public static ClientBuilderFactory create(NetworkModule module) {
    return new ClientBuilderFactory(module);
  }

  public static l.c0.a provideInstance(NetworkModule module) {
    l.c0.a builder = module.createClientBuilder();
    h.a.b.e(builder);
    return builder;
  }
}
