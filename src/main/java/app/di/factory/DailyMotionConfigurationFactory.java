/*
 * Adapts ConfigModule.provideDailyMotionConfiguration to the Provider interface: get() fetches a
 * Context and hands it to the static provideConfig, which calls the module and rejects a null
 * result. Because the module reads its string resources on each call, each get() rereads them.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import android.content.Context;

import com.galraro.application.config.DailyMotionConfiguration;

import javax.inject.Provider;

/**
 * Supplies the DailyMotionConfiguration that ConfigModule.provideDailyMotionConfiguration builds
 * from a Context alone.
 */
public final class DailyMotionConfigurationFactory implements Provider<DailyMotionConfiguration> {
  private final ConfigModule module;

  private final Provider<Context> contextProvider;

  public DailyMotionConfigurationFactory(ConfigModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static DailyMotionConfigurationFactory create(ConfigModule module, Provider<Context> contextProvider) {
    return new DailyMotionConfigurationFactory(module, contextProvider);
  }

  /**
   * Static, so a caller holding a Context can build the configuration without a factory instance.
   */
  public static DailyMotionConfiguration provideConfig(ConfigModule instance, Context context) {
    DailyMotionConfiguration config = instance.provideDailyMotionConfiguration(context);
    Preconditions.checkNotNullFromProvides(config);
    return config;
  }

  /**
   * Every call reads the context and asks the module again; no result is kept.
   */
  @Override
  public DailyMotionConfiguration get() {
    return provideConfig(module, contextProvider.get());
  }
}
