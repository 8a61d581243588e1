/*
 * Produces the shared Analytics instance by passing an Android Context and an AppConfig, each from
 * its own provider, to AnalyticsModule.provideAnalytics. get() resolves both providers on every
 * call and goes through the static provideCommonService, which adds a non-null check. Nothing is
 * cached here.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import android.content.Context;
import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;
import javax.inject.Provider;

public final class ProvideAnalyticsFactory implements Provider<Analytics> {
  private final AnalyticsModule module;

  private final Provider<Context> contextProvider;

  private final Provider<AppConfig> appServiceProvider;

  public ProvideAnalyticsFactory(AnalyticsModule module, Provider<Context> contextProvider,
      Provider<AppConfig> appServiceProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.appServiceProvider = appServiceProvider;
  }

  public static ProvideAnalyticsFactory create(AnalyticsModule module,
      Provider<Context> contextProvider, Provider<AppConfig> appServiceProvider) {
    return new ProvideAnalyticsFactory(module, contextProvider, appServiceProvider);
  }

  public static Analytics provideCommonService(AnalyticsModule module, Context context,
      AppConfig appService) {
    // The Context comes first and the AppConfig second. If the module returns null, the check
    // below throws NullPointerException.
    Analytics instance = module.provideAnalytics(context, appService);
    Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }

  @Override
  public Analytics get() {
    // The Context provider is queried before the AppConfig provider, and both are queried again on
    // every call.
    return provideCommonService(module, contextProvider.get(), appServiceProvider.get());
  }
}
