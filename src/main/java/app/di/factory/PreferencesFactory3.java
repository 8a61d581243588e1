package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import android.content.Context;
import app.data.repository.DeviceRepository;

/**
 * Its only input is the Context, and ApiModule.provideDevice makes the DeviceRepository from it on
 * every get().
 */
public final class PreferencesFactory3 implements Provider<DeviceRepository> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  public PreferencesFactory3(RepositoryModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceRepository get() {
    return provideInstance(module, contextProvider.get());
  }

  public static PreferencesFactory3 create(RepositoryModule module, Provider<Context> contextProvider) {
    return new PreferencesFactory3(module, contextProvider);
  }

  public static DeviceRepository provideInstance(RepositoryModule module, Context context) {
    DeviceRepository deviceRepository = module.provideDevice(context);
    Preconditions.checkNotNullFromProvides(deviceRepository);
    return deviceRepository;
  }
}
