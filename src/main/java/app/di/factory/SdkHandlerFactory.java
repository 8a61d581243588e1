package app.di.factory;

import android.os.Handler;

/**
 * Supplies an android.os.Handler with no inputs. Every get() calls provideHandler, so any sharing
 * of one Handler is up to the module.
 */
public final class SdkHandlerFactory implements j.a.a {
    private final AppModule module;

    public SdkHandlerFactory(AppModule module) {
        this.module = module;
    }

    public static SdkHandlerFactory create(AppModule module) {
        return new SdkHandlerFactory(module);
    }

    public static Handler provideHandler(AppModule module) {
        Handler providedHandler = module.provideHandler();
        h.a.b.e(providedHandler);
        return providedHandler;
    }

    @Override
    public Handler get() {
        return provideHandler(module);
    }
}
