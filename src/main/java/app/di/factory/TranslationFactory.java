/*
 * Turns AppModule.provideTranslationManager into a javax.inject.Provider of TranslationLookup that
 * needs only an Android Context. Each get() resolves the Context and calls the module through the
 * static provide, which throws NullPointerException if the module returns null.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import android.content.Context;

import com.galraro.data.translation.TranslationLookup;
import javax.inject.Provider;

public final class TranslationFactory implements Provider<TranslationLookup> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public TranslationFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static TranslationFactory create(AppModule module, Provider<Context> contextProvider) {
    return new TranslationFactory(module, contextProvider);
  }

  public static TranslationLookup provide(AppModule instance, Context context) {
    TranslationLookup translationLookup = instance.provideTranslationManager(context);
    // module result must not be null
    Preconditions.checkNotNullFromProvides(translationLookup);
    return translationLookup;
  }

  @Override
  public TranslationLookup get() {
    // There is no caching: every call reaches provideTranslationManager again.
    return provide(module, contextProvider.get());
  }
}
