/*
 * Produces a CatalogFacade by collecting ten repository and service dependencies, each from its
 * own Provider, and handing them to UseCaseModule.provideArtistTrackSearchUseCase. The constructor
 * and create() only store the module and the providers. All the work happens in get(), which
 * resolves every provider and sends the values through the static provideCatalog. No instance is
 * kept, so any reuse has to come from whatever wraps this factory or from the providers
 * themselves.
 */
package app.di.factory;

import dagger.internal.Preconditions;

import app.catalog.CatalogFacade;
import app.data.repository.AlbumRepository;
import app.data.repository.ArtistRepository;
import app.data.repository.AuthRepository;
import app.data.repository.DailymotionRepository;
import app.data.repository.PlaylistService;
import app.data.repository.PodcastService;
import app.data.repository.StationService;
import app.data.repository.TagSource;
import app.data.repository.TrackRepository;
import app.data.repository.UserRepository;
import javax.inject.Provider;

public final class CatalogFactory implements Provider<CatalogFacade> {
  private final UseCaseModule module;

  /**
   * Providers are tied to their dependency types by position in the constructor and in get(), not
   * by field name. catalogProvider yields the ArtistRepository and pricingProvider the
   * AlbumRepository, for example.
   */
  private final Provider<ArtistRepository> catalogProvider;

  private final Provider<AlbumRepository> pricingProvider;

  private final Provider<PlaylistService> itemProvider;

  private final Provider<StationService> viewProvider;

  private final Provider<TrackRepository> sessionProvider;

  private final Provider<PodcastService> syncProvider;

  private final Provider<TagSource> eventProvider;

  private final Provider<UserRepository> userProvider;

  private final Provider<AuthRepository> queueProvider;

  private final Provider<DailymotionRepository> listProvider;

  public CatalogFactory(UseCaseModule module, Provider<ArtistRepository> catalogProvider,
      Provider<AlbumRepository> pricingProvider, Provider<PlaylistService> itemProvider,
      Provider<StationService> viewProvider, Provider<TrackRepository> sessionProvider,
      Provider<PodcastService> syncProvider, Provider<TagSource> eventProvider,
      Provider<UserRepository> userProvider, Provider<AuthRepository> queueProvider,
      Provider<DailymotionRepository> listProvider) {
    this.module = module;
    this.catalogProvider = catalogProvider;
    this.pricingProvider = pricingProvider;
    this.itemProvider = itemProvider;
    this.viewProvider = viewProvider;
    this.sessionProvider = sessionProvider;
    this.syncProvider = syncProvider;
    this.eventProvider = eventProvider;
    this.userProvider = userProvider;
    this.queueProvider = queueProvider;
    this.listProvider = listProvider;
  }

  public static CatalogFactory create(UseCaseModule module,
      Provider<ArtistRepository> catalogProvider, Provider<AlbumRepository> pricingProvider,
      Provider<PlaylistService> itemProvider, Provider<StationService> viewProvider,
      Provider<TrackRepository> sessionProvider, Provider<PodcastService> syncProvider,
      Provider<TagSource> eventProvider, Provider<UserRepository> userProvider,
      Provider<AuthRepository> queueProvider, Provider<DailymotionRepository> listProvider) {
    // All ten dependency types are distinct, so passing an argument out of place fails to compile
    // instead of wiring the wrong object.
    return new CatalogFactory(module, catalogProvider, pricingProvider, itemProvider, viewProvider, sessionProvider, syncProvider, eventProvider, userProvider, queueProvider, listProvider);
  }

  public static CatalogFacade provideCatalog(UseCaseModule module, ArtistRepository catalog,
      AlbumRepository pricing, PlaylistService item, StationService view, TrackRepository session,
      PodcastService sync, TagSource event, UserRepository user, AuthRepository queue,
      DailymotionRepository list) {
    // The ten values go to the module in the order received. The check below turns a null result
    // into a NullPointerException rather than returning it.
    CatalogFacade instance = module.provideArtistTrackSearchUseCase(catalog, pricing, item, view, session, sync, event, user, queue, list);
    Preconditions.checkNotNullFromProvides(instance);
    return instance;
  }

  @Override
  public CatalogFacade get() {
    // Each of the ten providers is queried once per call, from left to right, and all of them are
    // resolved before the module method runs.
    return provideCatalog(module, catalogProvider.get(), pricingProvider.get(), itemProvider.get(), viewProvider.get(), sessionProvider.get(), syncProvider.get(), eventProvider.get(), userProvider.get(), queueProvider.get(), listProvider.get());
  }
}
