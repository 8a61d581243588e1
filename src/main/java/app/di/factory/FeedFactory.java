/*
 * Supplies an ArtistService by resolving seven repositories or services plus AppConfig and passing
 * them, in a fixed order, to UseCaseModule.provideArtistDailyMotionUseCase. create and the
 * constructor only store the module and the providers, and no dependency is fetched until get()
 * runs. get() forwards to the static provideFeed, which does the module call and a null check.
 * Code that already holds concrete values can therefore call provideFeed directly.
 */
package app.di.factory;

import javax.inject.Provider;
import dagger.internal.Preconditions;

import app.data.repository.ArtistRepository;
import app.data.repository.AuthRepository;
import app.data.repository.DailymotionRepository;
import app.data.repository.DeviceRepository;
import app.data.repository.DownloadRepository;
import app.data.repository.StationService;
import app.data.repository.UserRepository;
import app.artist.service.ArtistService;
import com.galraro.application.config.AppConfig;

public final class FeedFactory implements Provider<ArtistService> {
  private final UseCaseModule module;

  /**
   * The numbered providers map one-to-one, in order, to the module method's first seven
   * parameters: the first is ArtistRepository and the seventh is DailymotionRepository.
   */
  private final Provider<ArtistRepository> firstProvider;

  private final Provider<StationService> secondProvider;

  private final Provider<DownloadRepository> thirdProvider;

  private final Provider<UserRepository> fourthProvider;

  private final Provider<DeviceRepository> fifthProvider;

  private final Provider<AuthRepository> sixthProvider;

  private final Provider<DailymotionRepository> seventhProvider;

  private final Provider<AppConfig> applicationProvider;

  public FeedFactory(UseCaseModule module, Provider<ArtistRepository> firstProvider,
      Provider<StationService> secondProvider, Provider<DownloadRepository> thirdProvider,
      Provider<UserRepository> fourthProvider, Provider<DeviceRepository> fifthProvider,
      Provider<AuthRepository> sixthProvider, Provider<DailymotionRepository> seventhProvider,
      Provider<AppConfig> applicationProvider) {
    this.module = module;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
    this.thirdProvider = thirdProvider;
    this.fourthProvider = fourthProvider;
    this.fifthProvider = fifthProvider;
    this.sixthProvider = sixthProvider;
    this.seventhProvider = seventhProvider;
    this.applicationProvider = applicationProvider;
  }

  public static FeedFactory create(UseCaseModule module, Provider<ArtistRepository> firstProvider,
      Provider<StationService> secondProvider, Provider<DownloadRepository> thirdProvider,
      Provider<UserRepository> fourthProvider, Provider<DeviceRepository> fifthProvider,
      Provider<AuthRepository> sixthProvider, Provider<DailymotionRepository> seventhProvider,
      Provider<AppConfig> applicationProvider) {
    return new FeedFactory(module, firstProvider, secondProvider, thirdProvider, fourthProvider, fifthProvider, sixthProvider, seventhProvider, applicationProvider);
  }

  /**
   * Each of the eight dependency parameters has a distinct type, so a reordered argument here
   * fails to compile rather than silently passing the wrong dependency.
   */
  public static ArtistService provideFeed(UseCaseModule module, ArtistRepository artistRepository,
      StationService stationService, DownloadRepository downloadRepository,
      UserRepository userRepository, DeviceRepository deviceRepository,
      AuthRepository authRepository, DailymotionRepository dailyMoteRepository,
      AppConfig applicationInfo) {
    ArtistService artistService = module.provideArtistDailyMotionUseCase(artistRepository, stationService, downloadRepository, userRepository, deviceRepository, authRepository, dailyMoteRepository, applicationInfo);
    // Rejects a null result with NullPointerException instead of handing it to callers.
    Preconditions.checkNotNullFromProvides(artistService);
    return artistService;
  }

  @Override
  public ArtistService get() {
    // Resolves all eight providers left to right on every call and keeps nothing, so each call
    // runs the module method again.
    return provideFeed(module, firstProvider.get(), secondProvider.get(), thirdProvider.get(), fourthProvider.get(), fifthProvider.get(), sixthProvider.get(), seventhProvider.get(), applicationProvider.get());
  }
}
