/*
 * Adapts UseCaseModule.provideTagSearchUseCase to the Provider interface: get() pulls a TagSource
 * from the stored provider and hands it, with the module, to the static provideExperience, which
 * calls the module and checks that the result is not null.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.data.repository.TagSource;
import app.tags.facade.ArtistTagFacade;

/**
 * Each get() returns a new ArtistTagFacade from provideTagSearchUseCase, built from the TagSource
 * fetched at that moment.
 */
public final class ArtistTagFacadeFactory implements Provider<ArtistTagFacade> {
  private final UseCaseModule module;

  private final Provider<TagSource> provider;

  public ArtistTagFacadeFactory(UseCaseModule module, Provider<TagSource> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static ArtistTagFacadeFactory create(UseCaseModule module, Provider<TagSource> provider) {
    return new ArtistTagFacadeFactory(module, provider);
  }

  public static ArtistTagFacade provideExperience(UseCaseModule module, TagSource sourceRepository) {
    ArtistTagFacade artistTagFacade = module.provideTagSearchUseCase(sourceRepository);
    // Throws if the module returned null, so callers of get() never see null.
    Preconditions.checkNotNullFromProvides(artistTagFacade);
    return artistTagFacade;
  }

  @Override
  public ArtistTagFacade get() {
    return provideExperience(module, provider.get());
  }
}
