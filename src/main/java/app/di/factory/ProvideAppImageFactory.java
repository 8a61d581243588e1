/*
 * Produces an AppImageCache by passing a Context from its provider to
 * AppModule.provideAppImageManager, and rejects a null result. The Context is fetched on every get
 * call rather than at construction, so building the factory never touches the Context provider.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import android.content.Context;
import com.galraro.data.appimage.AppImageCache;
import javax.inject.Provider;

public final class ProvideAppImageFactory implements Provider<AppImageCache> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public ProvideAppImageFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppImageCache get() {
    return provideAppImage(module, contextProvider.get());
  }

  public static ProvideAppImageFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new ProvideAppImageFactory(module, contextProvider);
  }

  /**
   * This static form needs no factory. Because the module call and the null check run on every
   * call, any caching is up to provideAppImageManager.
   */
  public static AppImageCache provideAppImage(AppModule instance, Context context) {
    AppImageCache appImageCache = instance.provideAppImageManager(context);
    Preconditions.checkNotNullFromProvides(appImageCache);
    return appImageCache;
  }
}
