package app.di.factory;

import app.data.repository.TagSource;
import app.tags.facade.ArtistTagFacade;

/**
 * Each get() returns a new ArtistTagFacade from provideTagSearchUseCase, built from the TagSource
 * fetched at that moment.
 */
public final class ExperienceFactory implements j.a.a<ArtistTagFacade> {
  private final AppModule module;

  private final j.a.a<TagSource> provider;

  public ExperienceFactory(AppModule module, j.a.a<TagSource> provider) {
    this.module = module;
    this.provider = provider;
  }

  public static ExperienceFactory create(AppModule module, j.a.a<TagSource> provider) {
    return new ExperienceFactory(module, provider);
  }

  public static ArtistTagFacade provideExperience(AppModule module, TagSource sourceRepository) {
    ArtistTagFacade artistTagFacade = module.provideTagSearchUseCase(sourceRepository);
    h.a.b.e(artistTagFacade);
    return artistTagFacade;
  }

  @Override
  public ArtistTagFacade get() {
    return provideExperience(module, provider.get());
  }
}
