/*
 * Supplies a com.facebook.crypto.Crypto object by passing a Context to
 * AppModule.provideCryptoProvider. get() resolves the Context and delegates to
 * provideFacebookClient, which throws if the module returns null.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import android.content.Context;

public final class CryptoFactory implements Provider<com.facebook.crypto.Crypto> {
    private final AppModule module;

    /**
     * This provider is read on each get(), so no Context is captured at construction.
     */
    private final Provider<Context> contextProvider;

    public CryptoFactory(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static CryptoFactory create(AppModule module, Provider<Context> contextProvider) {
        return new CryptoFactory(module, contextProvider);
    }

    /**
     * The module's result passes through Preconditions.checkNotNullFromProvides before it is
     * returned.
     */
    public static com.facebook.crypto.Crypto provideFacebookClient(AppModule module, Context context) {
        com.facebook.crypto.Crypto providedCallbackClient = module.provideCryptoProvider(context);
        Preconditions.checkNotNullFromProvides(providedCallbackClient);
        return providedCallbackClient;
    }

    @Override
    public com.facebook.crypto.Crypto get() {
        // The factory stores no Crypto, so each get() calls the module again with a freshly
        // resolved Context.
        return provideFacebookClient(module, contextProvider.get());
    }
}
