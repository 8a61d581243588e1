/*
 * Hands out the Gson from NetworkModule.provideGson, with no other dependencies. Both get() and
 * the static provideGson call the module each time and throw NullPointerException if it returns
 * null.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

public final class GsonFactory implements Provider<com.google.gson.Gson> {
  private final NetworkModule module;

  public GsonFactory(NetworkModule module) {
    this.module = module;
  }

  public static GsonFactory create(NetworkModule module) {
    return new GsonFactory(module);
  }

  public static com.google.gson.Gson provideGson(NetworkModule module) {
    com.google.gson.Gson gson = module.provideGson();
    Preconditions.checkNotNullFromProvides(gson);
    return gson;
  }

  @Override
  public com.google.gson.Gson get() {
    return provideGson(module);
  }
}
