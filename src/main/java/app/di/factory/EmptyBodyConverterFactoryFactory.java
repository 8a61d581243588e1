/*
 * Wraps NetworkModule.provideNullOrEmptyConverterFactory as a javax.inject Provider. The
 * constructor or create() stores the module, and get() delegates to the static provideApiClient,
 * which callers holding a module can also call directly.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import com.galraro.data.api.EmptyBodyConverterFactory;
import javax.inject.Provider;

/**
 * Needs nothing beyond NetworkModule. Each get() calls provideNullOrEmptyConverterFactory afresh,
 * because this class stores no instance.
 */
public final class EmptyBodyConverterFactoryFactory implements Provider<EmptyBodyConverterFactory> {
  private final NetworkModule module;

  public EmptyBodyConverterFactoryFactory(NetworkModule module) {
    this.module = module;
  }

  public static EmptyBodyConverterFactoryFactory create(NetworkModule module) {
    return new EmptyBodyConverterFactoryFactory(module);
  }

  public static EmptyBodyConverterFactory provideApiClient(NetworkModule module) {
    EmptyBodyConverterFactory instance = module.provideNullOrEmptyConverterFactory();
    // Throws NullPointerException when the module returns null, so callers never receive a null
    // converter factory.
    Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }

  @Override
  public EmptyBodyConverterFactory get() {
    return provideApiClient(module);
  }
}
