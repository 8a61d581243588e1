package app.di.factory;

import android.content.Context;
import app.data.repository.DeviceRepository;

/**
 * Its only input is the Context, and ApiModule.provideDevice makes the DeviceRepository from it on
 * every get().
 */
public final class PreferencesFactory3 implements j.a.a {
  private final ApiModule module;

  private final j.a.a<Context> contextProvider;

  public PreferencesFactory3(ApiModule module, j.a.a<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceRepository get() {
    return provideInstance(module, contextProvider.get());
  }

  public static PreferencesFactory3 create(ApiModule module, j.a.a<Context> contextProvider) {
    return new PreferencesFactory3(module, contextProvider);
  }

  public static DeviceRepository provideInstance(ApiModule module, Context context) {
    DeviceRepository deviceRepository = module.provideDevice(context);
    h.a.b.e(deviceRepository);
    return deviceRepository;
  }
}
