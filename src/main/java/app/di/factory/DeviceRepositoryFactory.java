/*
 * Adapts RepositoryModule.provideDevice to the Provider interface. get() fetches a Context and
 * passes it to the static provideInstance, which calls the module and throws on a null result.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import android.content.Context;
import app.data.repository.DeviceRepository;

/**
 * Its only input is the Context, and ApiModule.provideDevice makes the DeviceRepository from it on
 * every get().
 */
public final class DeviceRepositoryFactory implements Provider<DeviceRepository> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  public DeviceRepositoryFactory(RepositoryModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceRepository get() {
    return provideInstance(module, contextProvider.get());
  }

  public static DeviceRepositoryFactory create(RepositoryModule module, Provider<Context> contextProvider) {
    return new DeviceRepositoryFactory(module, contextProvider);
  }

  /**
   * Static, so a caller with a Context already at hand can skip the provider; the module instance
   * must be passed in.
   */
  public static DeviceRepository provideInstance(RepositoryModule module, Context context) {
    DeviceRepository deviceRepository = module.provideDevice(context);
    Preconditions.checkNotNullFromProvides(deviceRepository);
    return deviceRepository;
  }
}
