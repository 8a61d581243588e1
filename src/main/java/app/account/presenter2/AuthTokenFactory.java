/*
 * Supplies MusicLanguagesPresenter objects through javax.inject Provider. On every call, get()
 * asks the single ContentLanguageFacade provider for a value and hands it to newInstance, which
 * constructs the presenter.
 */
package app.account.presenter2;

import app.account.facade2.ContentLanguageFacade;
import javax.inject.Provider;

public final class AuthTokenFactory implements Provider<MusicLanguagesPresenter> {
    private final Provider<ContentLanguageFacade> sourceProvider;

    public AuthTokenFactory(Provider<ContentLanguageFacade> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    public static AuthTokenFactory create(Provider<ContentLanguageFacade> sourceProvider) {
        return new AuthTokenFactory(sourceProvider);
    }

    /**
     * Usable without any provider when a facade is already at hand.
     */
    public static MusicLanguagesPresenter newInstance(ContentLanguageFacade source) {
        return new MusicLanguagesPresenter(source);
    }

    @Override
    public MusicLanguagesPresenter get() {
        return newInstance(sourceProvider.get());
    }
}
