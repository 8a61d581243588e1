package app.di.factory;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

/**
 * Supplies a MediaSessionCompat built from a Context. Each get() calls provideMediaSession again,
 * so whether callers share one session depends on the module.
 */
public final class MediaSessionFactory implements j.a.a {
    private final AppModule module;

    private final j.a.a<Context> contextProvider;

    public MediaSessionFactory(AppModule module, j.a.a<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    public static MediaSessionFactory create(AppModule module, j.a.a<Context> contextProvider) {
        return new MediaSessionFactory(module, contextProvider);
    }

    /**
     * The result passes through h.a.b.e before it is returned.
     */
    public static MediaSessionCompat provideMediaSession(AppModule module, Context context) {
        MediaSessionCompat providedMediaSession = module.provideMediaSession(context);
        h.a.b.e(providedMediaSession);
        return providedMediaSession;
    }

    @Override
    public MediaSessionCompat get() {
        return provideMediaSession(module, contextProvider.get());
    }
}
