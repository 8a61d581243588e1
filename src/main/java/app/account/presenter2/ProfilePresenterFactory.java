/*
 * Supplies ProfilePresenter. get() resolves the UserImageFacade provider on each call and hands
 * the result to newInstance, which constructs a new presenter. newInstance can also be called
 * directly with a facade instance.
 */
package app.account.presenter2;

import app.account.facade2.UserImageFacade;
import javax.inject.Provider;

public final class ProfilePresenterFactory implements Provider<ProfilePresenter> {
    private final Provider<UserImageFacade> sourceProvider;

    public ProfilePresenterFactory(Provider<UserImageFacade> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    public static ProfilePresenterFactory create(Provider<UserImageFacade> sourceProvider) {
        return new ProfilePresenterFactory(sourceProvider);
    }

    public static ProfilePresenter newInstance(UserImageFacade source) {
        return new ProfilePresenter(source);
    }

    @Override
    public ProfilePresenter get() {
        return newInstance(sourceProvider.get());
    }
}
