/*
 * Produces PlayerControls by passing an Android Context and an AppConfig to
 * RepositoryModule.provideSetting. get() resolves both providers, Context first, and delegates to
 * the static providePreferences, which also serves callers that already hold both values.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import android.content.Context;
import app.data.repository.PlayerControls;
import com.galraro.application.config.AppConfig;
import javax.inject.Provider;

/**
 * Supplies PlayerControls from ApiModule.provideSetting using a Context and AppConfig. Several
 * factories in this package take PlayerControls as input, and each get() here makes a fresh module
 * call.
 */
public final class PlayerControlsFactory implements Provider<PlayerControls> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  private final Provider<AppConfig> appServiceProvider;

  public PlayerControlsFactory(RepositoryModule module, Provider<Context> contextProvider,
      Provider<AppConfig> appServiceProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.appServiceProvider = appServiceProvider;
  }

  public static PlayerControlsFactory create(RepositoryModule module, Provider<Context> contextProvider,
      Provider<AppConfig> appServiceProvider) {
    return new PlayerControlsFactory(module, contextProvider, appServiceProvider);
  }

  public static PlayerControls providePreferences(RepositoryModule module, Context context,
      AppConfig appService) {
    // Context comes before AppConfig, matching provideSetting; the types differ, so a swap cannot
    // compile.
    PlayerControls instance = module.provideSetting(context, appService);
    // Throws NullPointerException if provideSetting returned null, so the factories that take
    // PlayerControls never receive a null.
    Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }

  @Override
  public PlayerControls get() {
    return providePreferences(module, contextProvider.get(), appServiceProvider.get());
  }
}
