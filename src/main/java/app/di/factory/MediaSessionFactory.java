/*
 * Supplies a MediaSessionCompat by taking a Context from its provider and passing it to
 * AppModule.provideMediaSession, and throws if the session is null. The Context is fetched on each
 * get(), and this class keeps no session between calls.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

public final class MediaSessionFactory implements Provider<MediaSessionCompat> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    public MediaSessionFactory(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static MediaSessionFactory create(AppModule module, Provider<Context> contextProvider) {
        return new MediaSessionFactory(module, contextProvider);
    }

    /**
     * The result passes through Preconditions.checkNotNullFromProvides before it is returned.
     */
    public static MediaSessionCompat provideMediaSession(AppModule module, Context context) {
        MediaSessionCompat providedMediaSession = module.provideMediaSession(context);
        Preconditions.checkNotNullFromProvides(providedMediaSession);
        return providedMediaSession;
    }

    @Override
    public MediaSessionCompat get() {
        // Each call goes to the module again, so whether callers share one session is decided by
        // the module or an enclosing scope, not by this class.
        return provideMediaSession(module, contextProvider.get());
    }
}
