/*
 * Creates PlaylistsPresenter objects: get() asks the injected PlaylistFacade provider for a value
 * and passes it to createInstance, which calls the constructor, while create() wraps a provider in
 * a new factory.
 */
package app.di.usecase;

import app.profile.data.PlaylistFacade;
import javax.inject.Provider;

public final class UseCaseFactory implements Provider<PlaylistsPresenter> {
    private final Provider<PlaylistFacade> provider;

    public UseCaseFactory(Provider<PlaylistFacade> provider) {
        this.provider = provider;
    }

    @Override
    public PlaylistsPresenter get() {
        return createInstance(provider.get());
    }

    public static UseCaseFactory create(Provider<PlaylistFacade> provider) {
        return new UseCaseFactory(provider);
    }

    public static PlaylistsPresenter createInstance(PlaylistFacade repository) {
        return new PlaylistsPresenter(repository);
    }
}
