package app.di.factory;

/**
 * Each get() asks the module for a Gson value again; this class never keeps the result.
 */
public final class GsonFactory implements j.a.a<com.google.gson.f_2> {
  private final NetworkModule module;

  public GsonFactory(NetworkModule module) {
    this.module = module;
  }

  public static GsonFactory create(NetworkModule module) {
    return new GsonFactory(module);
  }

  /**
   * This is static so a caller holding only the module can build the value; get() goes through the
   * same path.
   */
  public static com.google.gson.f_2 provideGson(NetworkModule module) {
    com.google.gson.f_2 gson = module.provideGson();
    h.a.b.e(gson);
    return gson;
  }

  @Override
  public com.google.gson.f_2 get() {
    return provideGson(module);
  }
}
