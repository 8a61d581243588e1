/*
 * Supplies the AppConfig. get() obtains a Context from its provider and passes it to
 * provideApplicationGraph, which calls ConfigModule.provideAppConfig and throws if that returns
 * null.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import android.content.Context;

import com.galraro.application.config.AppConfig;

import javax.inject.Provider;

public final class AppConfigFactory implements Provider<AppConfig> {
  private final ConfigModule module;

  private final Provider<Context> contextProvider;

  public AppConfigFactory(ConfigModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static AppConfigFactory create(ConfigModule module,
      Provider<Context> contextProvider) {
    return new AppConfigFactory(module, contextProvider);
  }

  public static AppConfig provideApplicationGraph(ConfigModule instance, Context context) {
    AppConfig config = instance.provideAppConfig(context);
    Preconditions.checkNotNullFromProvides(config);
    return config;
  }

  @Override
  public AppConfig get() {
    // The factory keeps no AppConfig, so each call asks the module again with a freshly resolved
    // Context.
    return provideApplicationGraph(module, contextProvider.get());
  }
}
