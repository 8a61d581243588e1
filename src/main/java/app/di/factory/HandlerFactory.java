/*
 * Supplies an android.os.Handler from AppModule.provideMainHandler. That method takes no
 * arguments, so the factory needs only the module.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import android.os.Handler;

public final class HandlerFactory implements Provider<Handler> {
    private final AppModule module;

    public HandlerFactory(AppModule module) {
        this.module = module;
    }

    public static HandlerFactory create(AppModule module) {
        return new HandlerFactory(module);
    }

    public static Handler provideHandler(AppModule module) {
        Handler providedHandler = module.provideMainHandler();
        Preconditions.checkNotNullFromProvides(providedHandler);
        return providedHandler;
    }

    @Override
    public Handler get() {
        // Each call asks the module again; whether the same Handler comes back depends on
        // provideMainHandler.
        return provideHandler(module);
    }
}
