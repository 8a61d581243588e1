package app.di.factory;

import app.auth.account.ResendOtpFacade;
import app.data.repository.UserRepository;

/**
 * Despite its name, yields a ResendOtpFacade built by provideResendOtpFacade from a
 * UserRepository. The repository is fetched from its provider on each get().
 */
public final class ImageLoaderFactory implements j.a.a {
    private final UseCaseModule module;

    private final j.a.a<UserRepository> storeProvider;

    public ImageLoaderFactory(UseCaseModule module, j.a.a<UserRepository> storeProvider) {
        this.module = module;
        this.storeProvider = storeProvider;
    }

    public static ImageLoaderFactory create(UseCaseModule module, j.a.a<UserRepository> storeProvider) {
        return new ImageLoaderFactory(module, storeProvider);
    }

    /**
     * The result passes through h.a.b.e before it is returned.
     */
    public static ResendOtpFacade provideImageLoader(UseCaseModule module, UserRepository store) {
        ResendOtpFacade providedImageLoader = module.provideResendOtpFacade(store);
        h.a.b.e(providedImageLoader);
        return providedImageLoader;
    }

    @Override
    public ResendOtpFacade get() {
        return provideImageLoader(module, storeProvider.get());
    }
}
