package app.di.factory;

import app.data.repository.ArtistRepository;
import app.data.repository.AuthRepository;
import app.data.repository.DailymotionRepository;
import app.data.repository.DeviceRepository;
import app.data.repository.DownloadRepository;
import app.data.repository.StationService;
import app.data.repository.UserRepository;
import g.g.e.artist.service.ArtistService;
import com.galraro.application.config.AppConfig;

/**
 * Each get() fetches eight dependencies and returns a new ArtistService from
 * provideArtistDailyMotionUseCase.
 */
public final class FeedFactory implements j.a.a<ArtistService> {
  private final AppModule module;

  private final j.a.a<ArtistRepository> firstProvider;

  private final j.a.a<StationService> secondProvider;

  private final j.a.a<DownloadRepository> thirdProvider;

  private final j.a.a<UserRepository> fourthProvider;

  private final j.a.a<DeviceRepository> fifthProvider;

  private final j.a.a<AuthRepository> sixthProvider;

  private final j.a.a<DailymotionRepository> seventhProvider;

  private final j.a.a<AppConfig> applicationProvider;

  public FeedFactory(AppModule module, j.a.a<ArtistRepository> firstProvider,
      j.a.a<StationService> secondProvider, j.a.a<DownloadRepository> thirdProvider,
      j.a.a<UserRepository> fourthProvider, j.a.a<DeviceRepository> fifthProvider,
      j.a.a<AuthRepository> sixthProvider, j.a.a<DailymotionRepository> seventhProvider,
      j.a.a<AppConfig> applicationProvider) {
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

  public static FeedFactory create(AppModule module, j.a.a<ArtistRepository> firstProvider,
      j.a.a<StationService> secondProvider, j.a.a<DownloadRepository> thirdProvider,
      j.a.a<UserRepository> fourthProvider, j.a.a<DeviceRepository> fifthProvider,
      j.a.a<AuthRepository> sixthProvider, j.a.a<DailymotionRepository> seventhProvider,
      j.a.a<AppConfig> applicationProvider) {
    return new FeedFactory(module, firstProvider, secondProvider, thirdProvider, fourthProvider, fifthProvider, sixthProvider, seventhProvider, applicationProvider);
  }

  /**
   * The values go by position to provideArtistDailyMotionUseCase. The eight types differ, so a
   * misordered argument fails to compile.
   */
  public static ArtistService provideFeed(AppModule module, ArtistRepository artistRepository,
      StationService stationService, DownloadRepository downloadRepository,
      UserRepository userRepository, DeviceRepository deviceRepository,
      AuthRepository authRepository, DailymotionRepository dailyMoteRepository,
      AppConfig applicationInfo) {
    ArtistService artistService = module.provideArtistDailyMotionUseCase(artistRepository, stationService, downloadRepository, userRepository, deviceRepository, authRepository, dailyMoteRepository, applicationInfo);
    h.a.b.e(artistService);
    return artistService;
  }

  @Override
  public ArtistService get() {
    // The providers are read in field order. One that throws stops the build before the module is
    // called.
    return provideFeed(module, firstProvider.get(), secondProvider.get(), thirdProvider.get(), fourthProvider.get(), fifthProvider.get(), sixthProvider.get(), seventhProvider.get(), applicationProvider.get());
  }
}
