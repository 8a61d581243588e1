/*
 * Supplies an AcceptTermsFacade on demand: it takes a UserRepository from its provider, passes it
 * to UseCaseModule.provideUserOfflineUseCase, and null-checks the result before returning it.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.data.repository.UserRepository;
import app.onboarding.facade.AcceptTermsFacade;
import javax.inject.Provider;

public final class AcceptTermsFacadeFactory implements Provider<AcceptTermsFacade> {
    private final UseCaseModule module;

    private final Provider<UserRepository> dependencyProvider1;

    public AcceptTermsFacadeFactory(UseCaseModule module, Provider<UserRepository> dependencyProvider1) {
        this.module = module;

        this.dependencyProvider1 = dependencyProvider1;
    }

    public static AcceptTermsFacadeFactory create(UseCaseModule module,
            Provider<UserRepository> dependencyProvider1) {
        return new AcceptTermsFacadeFactory(module, dependencyProvider1);
    }

    /**
     * Being static, this can build the facade from a module and a repository without any factory
     * instance; if the module method returns null, checkNotNullFromProvides throws a
     * NullPointerException instead.
     */
    public static AcceptTermsFacade provideSession(UseCaseModule instance, UserRepository p2) {
        AcceptTermsFacade provided = instance.provideUserOfflineUseCase(p2);
        // The result goes through Preconditions.checkNotNullFromProvides and is returned as the
        // same reference.
        Preconditions.checkNotNullFromProvides(provided);
        return provided;
    }

    @Override
    public AcceptTermsFacade get() {
        return provideSession(module, dependencyProvider1.get());
    }
}
