/*
 * Supplies a RewardListFacade by passing a RewardService to
 * UseCaseModule.provideRewardMessageUseCase. get() fetches the service from venueProvider per call
 * and delegates to the static provideVenueMapper, which also works without a factory instance.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.data.repository.RewardService;
import reward.facade.RewardListFacade;

public final class RewardListFacadeFactory implements Provider<RewardListFacade> {
    private final UseCaseModule module;

    private final Provider<RewardService> venueProvider;

    public RewardListFacadeFactory(UseCaseModule module, Provider<RewardService> venueProvider) {
        this.module = module;
        this.venueProvider = venueProvider;
    }

    public static RewardListFacadeFactory create(UseCaseModule module, Provider<RewardService> venueProvider) {
        return new RewardListFacadeFactory(module, venueProvider);
    }

    /**
     * The result passes through Preconditions.checkNotNullFromProvides before it is returned.
     */
    public static RewardListFacade provideVenueMapper(UseCaseModule module, RewardService venue) {
        RewardListFacade providedVenueMapper = module.provideRewardMessageUseCase(venue);
        Preconditions.checkNotNullFromProvides(providedVenueMapper);
        return providedVenueMapper;
    }

    @Override
    public RewardListFacade get() {
        // No facade is stored, so repeated get() calls ask the provider and the module each time;
        // an exception from either reaches the caller unchanged.
        return provideVenueMapper(module, venueProvider.get());
    }
}
