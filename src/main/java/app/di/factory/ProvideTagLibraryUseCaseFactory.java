/*
 * Supplies a FacadeMarker from UseCaseModule.provideTagLibraryUseCase. Its only dependency, a
 * TagSource, is fetched from the provider on every get call, and a null result from the module
 * throws NullPointerException.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.data.repository.TagSource;
import app.tags.facade.FacadeMarker;
import javax.inject.Provider;

public final class ProvideTagLibraryUseCaseFactory implements Provider<FacadeMarker> {
  private final UseCaseModule module;

  private final Provider<TagSource> tagSourceProvider;

  public ProvideTagLibraryUseCaseFactory(UseCaseModule module,
      Provider<TagSource> tagSourceProvider) {
    this.module = module;
    this.tagSourceProvider = tagSourceProvider;
  }

  @Override
  public FacadeMarker get() {
    return provideTagLibraryUseCase(module, tagSourceProvider.get());
  }

  public static ProvideTagLibraryUseCaseFactory create(UseCaseModule module,
      Provider<TagSource> tagSourceProvider) {
    return new ProvideTagLibraryUseCaseFactory(module, tagSourceProvider);
  }

  public static FacadeMarker provideTagLibraryUseCase(UseCaseModule instance,
      TagSource tagSource) {
    // The declared type is FacadeMarker; the concrete type is chosen by the module.
    FacadeMarker facade = instance.provideTagLibraryUseCase(tagSource);
    Preconditions.checkNotNullFromProvides(facade);
    return facade;
  }
}
