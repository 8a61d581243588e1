package app.di.factory;

import android.content.Context;

/**
 * Supplies a com.facebook.x.c from AppModule.provideCallbackClient. The Context is fetched from
 * its provider on every get() and never cached here.
 */
public final class ContextClientFactory implements j.a.a {
    private final AppModule module;

    private final j.a.a<Context> contextProvider;

    public ContextClientFactory(AppModule module, j.a.a<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static ContextClientFactory create(AppModule module, j.a.a<Context> contextProvider) {
        return new ContextClientFactory(module, contextProvider);
    }

    /**
     * The module's result passes through h.a.b.e before it is returned.
     */
    public static com.facebook.x.c provideFacebookClient(AppModule module, Context context) {
        com.facebook.x.c providedCallbackClient = module.provideCallbackClient(context);
        h.a.b.e(providedCallbackClient);
        return providedCallbackClient;
    }

    @Override
    public com.facebook.x.c get() {
        return provideFacebookClient(module, contextProvider.get());
    }
}
