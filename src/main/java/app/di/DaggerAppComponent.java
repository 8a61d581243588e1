package app.di;

import javax.inject.Provider;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import okhttp3.OkHttpClient;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

import app.data.repository.AdRepository;
import app.data.repository.AlbumRepository;
import app.data.repository.AppImageRepository;
import app.data.repository.ArtistRepository;
import app.data.repository.AuthRepository;
import app.data.repository.AuthService;
import app.data.repository.DailymotionRepository;
import app.data.repository.DeviceRepository;
import app.data.repository.DownloadRepository;
import app.data.repository.FavouriteStore;
import app.data.repository.FeedRepository;
import app.data.repository.LiveRepository;
import app.data.repository.PackagesRepository;
import app.data.repository.PageRepository;
import app.data.repository.PlaylistService;
import app.data.repository.PodcastService;
import app.data.repository.PreferenceRepository;
import app.data.repository.PlayerControls;
import app.data.repository.LocalDataStore;
import app.data.repository.ProfileService;
import app.data.repository.RewardService;
import app.data.repository.SearchService;
import app.data.repository.StationService;
import app.data.repository.StreamService;
import app.data.repository.TagSource;
import app.data.repository.TermsRepository;
import app.data.repository.TrackRepository;
import app.data.repository.TranslationRepository;
import app.data.repository.UrlResolver;
import app.data.repository.UserRepository;
import app.data.repository.VersionRepository;
import app.di.factory.AccountRepositoryFactory;
import app.di.factory.AccountServiceFactory;
import app.di.factory.AdModule;
import app.di.factory.AdsClientFactory;
import app.di.factory.ApiClientFactory;
import app.di.factory.ApiFactory;
import app.di.factory.FeedRepositoryFactory;
import app.di.factory.ApiRetrofitFactory;
import app.di.factory.ApiServiceFactory;
import app.di.factory.DailymotionRepositoryFactory;
import app.di.factory.LiveRepositoryFactory;
import app.di.factory.ProvidePageFactory;
import app.di.factory.ApplicationGraphFactory;
import app.di.factory.ConfigModule;
import app.di.factory.AnalyticsFactory;
import app.di.factory.AnalyticsModule;
import app.di.factory.AppModule;
import app.di.factory.AuthApiFactory;
import app.di.factory.AuthServiceFactory;
import app.di.factory.TermsRepositoryFactory;
import app.di.factory.AuthTokenFactory;
import app.di.factory.CallbackManagerFactory;
import app.di.factory.ClientBuilderFactory;
import app.di.factory.CommonServiceFactory;
import app.di.factory.ProvideAnalyticsFactory;
import app.di.factory.DailyMotionConfigurationFactory;
import app.di.factory.ContextClientFactory;
import app.di.factory.CoreServiceFactory;
import app.di.factory.EndpointFactory;
import app.di.factory.FacebookModule;
import app.di.factory.GsonConverterFactoryFactory;
import app.di.factory.GsonFactory;
import app.di.factory.LocalServiceFactory;
import app.di.factory.LocalStoreFactory;
import app.di.factory.LoginManagerFactory;
import app.di.factory.MediaSessionFactory;
import app.di.factory.NetworkModule;
import app.di.factory.NetworkRepositoryFactory;
import app.di.factory.OkHttpClientFactory;
import app.di.factory.PlaybackModule;
import app.di.factory.PreferencesFactory;
import app.di.factory.VersionRepositoryFactory;
import app.di.factory.DeviceRepositoryFactory;
import app.di.factory.ProvideApiFactory;
import app.di.factory.ProvideAppImageFactory;
import app.di.factory.ProvideClientFactory;
import app.di.factory.ProvideContextFactory;
import app.di.factory.ProvideStartupCoordinatorFactory;
import app.di.factory.ProvideTrustManagerFactory;
import app.di.factory.ProvideUserFactory;
import app.di.factory.ProvideStationFactory;
import app.di.factory.ProvideStreamFactory;
import app.di.factory.RepositoryFactory;
import app.di.factory.ArtistRepositoryFactory;
import app.di.factory.RepositoryModule;
import app.di.factory.RetrofitFactory;
import app.di.factory.ProvideApiRetrofitFactory;
import app.di.factory.ProvideDefaultRetrofitFactory;
import app.di.factory.RetrofitServiceFactory;
import app.di.factory.SdkAnalyticsFactory;
import app.di.factory.SdkHandlerFactory;
import app.di.factory.SearchRepositoryFactory;
import app.di.factory.SecondaryRetrofitFactory;
import app.di.factory.ServiceBFactory;
import app.di.factory.ServiceCFactory;
import app.di.factory.ServiceFactory;
import app.di.factory.AuthenticatedClientFactory;
import app.di.factory.SslSocketFactoryProvider;
import app.di.factory.StorageFactory;
import app.di.factory.StreamServiceFactory;
import app.di.factory.TranslationFactory;
import app.di.factory.TranslatorFactory;
import app.login.LoginFlow;
import app.playback.PlaybackUseCase;
import app.playback.queue.PlaybackQueue;
import playback.queue.QueueController;
import app.download.progress.CryptoInterceptor;
import app.core.common.image.ImageManager;
import com.galraro.application.config.AppConfig;
import com.galraro.application.config.DailyMotionConfiguration;
import com.galraro.common.Analytics;
import com.galraro.data.api.EmptyBodyConverterFactory;
import com.galraro.data.appimage.AppImageCache;
import com.galraro.data.translation.TranslationLookup;

import com.facebook.CallbackManager;
import com.facebook.crypto.Crypto;
import com.google.android.gms.ads.InterstitialAd;
import com.facebook.login.LoginManager;

import com.google.gson.Gson;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;


import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Wires every repository, service and network object in the app from eight modules. Each provider
 * field is assigned once in initialize and never reassigned, and each getter hands back whatever
 * its provider yields.
 */
public final class DaggerAppComponent implements AppComponent {
  private final NetworkModule component;

  private Provider<Context> provideContextProvider;

  private Provider<X509TrustManager> provideTrustManagerProvider;

  private Provider<SSLSocketFactory> sslSocketFactoryProvider;

  private Provider<DeviceRepository> settingsProvider;

  private Provider<AppConfig> appProvider;

  private Provider<OkHttpClient.Builder> provideClientProvider;

  private Provider<OkHttpClient> clientProvider;

  private Provider<Gson> gsonProvider;

  private Provider<GsonConverterFactory> gsonConverterProvider;

  private Provider<EmptyBodyConverterFactory> gsonBuilderProvider;

  private Provider<Retrofit> retrofitProvider3;

  private Provider<VersionRepository> apiProvider;

  private Provider<AuthRepository> repositoryProvider;

  private Provider<LocalDataStore> storeProvider;

  private Provider<OkHttpClient> interceptorProvider;

  private Provider<Retrofit> serviceProvider;

  private Provider<Retrofit> retrofitProvider2;

  private Provider<LoginManager> loginManagerProvider;

  private Provider<Analytics> commonComponentProvider;

  private Provider<UserRepository> useCaseProvider;

  private Provider<PreferenceRepository> presenterProvider;

  private Provider<TermsRepository> observerProvider;

  private Provider<StationService> albumRepositoryProvider;

  private Provider<StreamService> sdkHandlerProvider;

  private Provider<TranslationRepository> provideGProvider;

  private Provider<ArtistRepository> provideB2Provider;

  private Provider<AlbumRepository> provideCProvider;

  private Provider<TrackRepository> provideEProvider;

  private Provider<PageRepository> provideFProvider;

  private Provider<SearchService> provideXProvider;

  private Provider<ProfileService> provideHProvider;

  private Provider<AdRepository> provideSProvider;

  private Provider<DownloadRepository> provideOProvider;

  private Provider<PlayerControls> providePreferencesProvider;

  private Provider<PackagesRepository> providePProvider;

  private Provider<PlaylistService> rewardServiceProvider;

  private Provider<RewardService> authServiceProvider;

  private Provider<TagSource> provideJProvider;

  private Provider<AuthService> contentRepositoryProvider;

  private Provider<FeedRepository> provideTProvider2;

  private Provider<OkHttpClient.Builder> provideP2Provider;

  private Provider<OkHttpClient> provideQProvider;

  private Provider<Retrofit> provideRProvider;

  private Provider<UrlResolver> provideS2Provider;

  private Provider<DailyMotionConfiguration> provideTProvider;

  private Provider<Retrofit> provideUProvider;

  private Provider<DailymotionRepository> provideVProvider;

  private Provider<PodcastService> provideWProvider;

  private Provider<FavouriteStore> translationRepositoryProvider;

  private Provider<AppImageRepository> provideG2Provider;

  private Provider<LiveRepository> provideRProvider2;

  private Provider<ImageManager> provideHProvider2;

  private Provider<Crypto> provideIProvider;

  private Provider<CryptoInterceptor> cryptoInterceptorProvider;

  private Provider<TranslationLookup> provideKProvider;

  private Provider<AppImageCache> provideLProvider;

  private Provider<MediaSessionCompat> mediaSessionProvider;

  private Provider<LoginFlow> loginFlowProvider;

  private Provider<PlaybackQueue> provideNProvider;

  private Provider<PlaybackUseCase> playbackUseCaseProvider;

  private Provider<QueueController> provideS3Provider;

  private Provider<InterstitialAd> provideVProvider2;

  private Provider<CallbackManager> callbackManagerProvider;

  /**
   * Private, so instances come only from Builder.build. That is where every module is ensured
   * non-null before initialize runs.
   */
  private DaggerAppComponent(
      AppModule module,
      ConfigModule appModule,
      NetworkModule networkModule,
      RepositoryModule dataModule,
      AnalyticsModule cacheModule,
      AdModule storageModule,
      FacebookModule analyticsModule,
      PlaybackModule clientModule) {
    // Kept only so getHttpClientBuilder can pass the same NetworkModule instance that initialize
    // wired into the client providers.
    this.component = networkModule;

    initialize(module, appModule, networkModule, dataModule, cacheModule, storageModule, analyticsModule, clientModule);

  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each factory receives the provider fields as they stand when that line runs. A
   * field read before its own assignment passes null, so any line that takes a provider must stay
   * below the line that assigns it.
   */
  private void initialize(final AppModule module, final ConfigModule appModule, final NetworkModule networkModule, final RepositoryModule dataModule, final AnalyticsModule cacheModule, final AdModule storageModule, final FacebookModule analyticsModule, final PlaybackModule clientModule) {
    this.provideContextProvider = DoubleCheck.provider(ProvideContextFactory.create(module));
    this.provideTrustManagerProvider = DoubleCheck.provider(ProvideTrustManagerFactory.create(networkModule));
    this.sslSocketFactoryProvider = DoubleCheck.provider(SslSocketFactoryProvider.create(networkModule, provideTrustManagerProvider));
    this.settingsProvider = DoubleCheck.provider(DeviceRepositoryFactory.create(dataModule, provideContextProvider));
    this.appProvider = DoubleCheck.provider(ApplicationGraphFactory.create(appModule, provideContextProvider));
    // This provider is stored without the DoubleCheck.provider wrapping the others get.
    // clientProvider, interceptorProvider and cryptoInterceptorProvider all build on it, and
    // getHttpClientBuilder builds its result separately from the same five inputs.
    this.provideClientProvider = ProvideClientFactory.create(networkModule, provideContextProvider, sslSocketFactoryProvider, provideTrustManagerProvider, settingsProvider, appProvider);
    this.clientProvider = DoubleCheck.provider(ProvideApiFactory.create(networkModule, provideClientProvider));
    this.gsonProvider = DoubleCheck.provider(GsonFactory.create(networkModule));
    this.gsonConverterProvider = DoubleCheck.provider(GsonConverterFactoryFactory.create(networkModule, gsonProvider));
    this.gsonBuilderProvider = DoubleCheck.provider(ApiClientFactory.create(networkModule));
    this.retrofitProvider3 = DoubleCheck.provider(ProvideApiRetrofitFactory.create(networkModule, clientProvider, appProvider, gsonConverterProvider, gsonBuilderProvider));
    this.apiProvider = DoubleCheck.provider(VersionRepositoryFactory.create(dataModule, provideContextProvider, retrofitProvider3, appProvider));
    this.repositoryProvider = DoubleCheck.provider(StorageFactory.create(dataModule, provideContextProvider, retrofitProvider3, appProvider));
    this.storeProvider = DoubleCheck.provider(RepositoryFactory.create(dataModule, provideContextProvider));
    this.interceptorProvider = DoubleCheck.provider(AuthenticatedClientFactory.create(networkModule, provideClientProvider, provideContextProvider, repositoryProvider, settingsProvider, storeProvider, appProvider));
    // This Retrofit sits on interceptorProvider rather than clientProvider. Most repositories
    // below take it as their second argument, so changing its client changes every one of them.
    this.serviceProvider = DoubleCheck.provider(RetrofitFactory.create(networkModule, interceptorProvider, appProvider, gsonConverterProvider, gsonBuilderProvider));
    this.retrofitProvider2 = DoubleCheck.provider(ApiRetrofitFactory.create(networkModule, clientProvider, appProvider, gsonConverterProvider, gsonBuilderProvider));
    this.loginManagerProvider = DoubleCheck.provider(LoginManagerFactory.create(analyticsModule));
    this.commonComponentProvider = DoubleCheck.provider(ProvideAnalyticsFactory.create(cacheModule, provideContextProvider, appProvider));
    this.useCaseProvider = DoubleCheck.provider(AccountRepositoryFactory.create(dataModule, provideContextProvider, retrofitProvider3, serviceProvider, retrofitProvider2, storeProvider, appProvider, loginManagerProvider, commonComponentProvider));
    this.presenterProvider = DoubleCheck.provider(AccountServiceFactory.create(dataModule, provideContextProvider, serviceProvider));
    this.observerProvider = DoubleCheck.provider(TermsRepositoryFactory.create(dataModule, provideContextProvider, serviceProvider));
    this.albumRepositoryProvider = DoubleCheck.provider(ProvideStationFactory.create(dataModule, provideContextProvider, serviceProvider, retrofitProvider2, storeProvider));
    this.sdkHandlerProvider = DoubleCheck.provider(ProvideStreamFactory.create(dataModule, provideContextProvider, serviceProvider));
    this.provideGProvider = DoubleCheck.provider(EndpointFactory.create(dataModule, provideContextProvider, retrofitProvider3));
    this.provideB2Provider = DoubleCheck.provider(ArtistRepositoryFactory.create(dataModule, provideContextProvider, serviceProvider, retrofitProvider2, storeProvider, gsonProvider));
    this.provideCProvider = DoubleCheck.provider(ServiceBFactory.create(dataModule, provideContextProvider, serviceProvider, retrofitProvider2, storeProvider));
    this.provideEProvider = DoubleCheck.provider(ServiceCFactory.create(dataModule, provideContextProvider, serviceProvider, retrofitProvider2));
    this.provideFProvider = DoubleCheck.provider(ProvidePageFactory.create(dataModule, provideContextProvider, retrofitProvider2, gsonProvider));
    this.provideXProvider = DoubleCheck.provider(AuthServiceFactory.create(dataModule, provideContextProvider, retrofitProvider2));
    this.provideHProvider = DoubleCheck.provider(CommonServiceFactory.create(dataModule, provideContextProvider, retrofitProvider2, serviceProvider, commonComponentProvider));
    this.provideSProvider = DoubleCheck.provider(AuthApiFactory.create(dataModule, serviceProvider));
    this.provideOProvider = DoubleCheck.provider(LocalStoreFactory.create(dataModule, provideContextProvider));
    this.providePreferencesProvider = DoubleCheck.provider(PreferencesFactory.create(dataModule, provideContextProvider, appProvider));
    this.providePProvider = DoubleCheck.provider(LocalServiceFactory.create(dataModule, provideContextProvider, serviceProvider));
    this.rewardServiceProvider = DoubleCheck.provider(NetworkRepositoryFactory.create(dataModule, provideContextProvider, serviceProvider, retrofitProvider2, storeProvider, provideOProvider));
    this.authServiceProvider = DoubleCheck.provider(RetrofitServiceFactory.create(dataModule, provideContextProvider, serviceProvider));
    this.provideJProvider = DoubleCheck.provider(StreamServiceFactory.create(dataModule, provideContextProvider, retrofitProvider2, serviceProvider, storeProvider));
    this.contentRepositoryProvider = DoubleCheck.provider(ServiceFactory.create(dataModule, provideContextProvider, retrofitProvider3, serviceProvider, retrofitProvider2, appProvider));
    this.provideTProvider2 = DoubleCheck.provider(FeedRepositoryFactory.create(dataModule, serviceProvider));
    // Second client chain, built from networkModule alone: no trust manager, settings or
    // AppConfig. Only provideRProvider and provideUProvider use it, and it is also stored without
    // DoubleCheck.provider wrapping.
    this.provideP2Provider = ClientBuilderFactory.create(networkModule);
    this.provideQProvider = DoubleCheck.provider(OkHttpClientFactory.create(networkModule, provideP2Provider));
    this.provideRProvider = DoubleCheck.provider(ProvideDefaultRetrofitFactory.create(networkModule, provideQProvider, gsonConverterProvider, gsonBuilderProvider));
    this.provideS2Provider = DoubleCheck.provider(ProvideUserFactory.create(dataModule, provideContextProvider, provideRProvider, appProvider));
    this.provideTProvider = DoubleCheck.provider(DailyMotionConfigurationFactory.create(appModule, provideContextProvider));
    // Takes DailyMotionConfiguration in place of AppConfig. It therefore needs provideTProvider
    // from the line above and feeds only provideVProvider.
    this.provideUProvider = DoubleCheck.provider(SecondaryRetrofitFactory.create(networkModule, provideQProvider, provideTProvider, gsonConverterProvider, gsonBuilderProvider));
    this.provideVProvider = DoubleCheck.provider(DailymotionRepositoryFactory.create(dataModule, provideContextProvider, provideUProvider, provideTProvider));
    this.provideWProvider = DoubleCheck.provider(CoreServiceFactory.create(dataModule, provideContextProvider, serviceProvider, retrofitProvider2, storeProvider));
    this.translationRepositoryProvider = DoubleCheck.provider(ApiServiceFactory.create(dataModule, provideContextProvider, serviceProvider));
    this.provideG2Provider = DoubleCheck.provider(ApiFactory.create(dataModule, provideContextProvider, serviceProvider, appProvider));
    this.provideRProvider2 = DoubleCheck.provider(LiveRepositoryFactory.create(dataModule, retrofitProvider2));
    // Uses clientProvider, appProvider and provideOProvider, all assigned above.
    this.provideHProvider2 = DoubleCheck.provider(AnalyticsFactory.create(networkModule, provideContextProvider, clientProvider, appProvider, provideOProvider));
    this.provideIProvider = DoubleCheck.provider(ContextClientFactory.create(module, provideContextProvider));
    this.cryptoInterceptorProvider = DoubleCheck.provider(AuthTokenFactory.create(networkModule, provideClientProvider, provideIProvider));
    this.provideKProvider = DoubleCheck.provider(TranslationFactory.create(module, provideContextProvider));
    this.provideLProvider = DoubleCheck.provider(ProvideAppImageFactory.create(module, provideContextProvider));
    this.mediaSessionProvider = DoubleCheck.provider(MediaSessionFactory.create(module, provideContextProvider));
    // the wrapped provider is not kept
    DoubleCheck.provider(SdkHandlerFactory.create(module));
    // Needs useCaseProvider, presenterProvider and commonComponentProvider from earlier lines,
    // along with the settings and auth providers.
    this.loginFlowProvider = DoubleCheck.provider(ProvideStartupCoordinatorFactory.create(module, settingsProvider, useCaseProvider, repositoryProvider, presenterProvider, storeProvider, commonComponentProvider, appProvider));
    this.provideNProvider = DoubleCheck.provider(SdkAnalyticsFactory.create(module));
    // Draws on ten providers, including sdkHandlerProvider, provideEProvider and provideWProvider.
    // All of them must be assigned above this line, so it stays near the end.
    this.playbackUseCaseProvider = DoubleCheck.provider(SearchRepositoryFactory.create(clientModule, sdkHandlerProvider, useCaseProvider, settingsProvider, provideEProvider, provideWProvider, storeProvider, provideOProvider, providePreferencesProvider, commonComponentProvider));
    this.provideS3Provider = DoubleCheck.provider(TranslatorFactory.create(module, playbackUseCaseProvider));
    this.provideVProvider2 = DoubleCheck.provider(AdsClientFactory.create(storageModule, provideContextProvider));
    this.callbackManagerProvider = DoubleCheck.provider(CallbackManagerFactory.create(analyticsModule));
  }

  /**
   * Getters only forward to providers assigned in initialize. Two getters that return the same
   * type would share one provider field.
   */
  @Override
  public AlbumRepository getAlbumRepository() {
    return provideCProvider.get();
  }

  @Override
  public PlayerControls getPlayerControls() {
    return providePreferencesProvider.get();
  }

  @Override
  public AuthService getAuthService() {
    return contentRepositoryProvider.get();
  }

  @Override
  public DownloadRepository getDownloadRepository() {
    return provideOProvider.get();
  }

  @Override
  public QueueController getQueueController() {
    return provideS3Provider.get();
  }

  @Override
  public PageRepository getPageRepository() {
    return provideFProvider.get();
  }

  @Override
  public InterstitialAd getAdsClient() {
    return provideVProvider2.get();
  }

  @Override
  public DailymotionRepository getDailymotionRepository() {
    return provideVProvider.get();
  }

  @Override
  public Gson getGsonProvider() {
    return gsonProvider.get();
  }

  @Override
  public TermsRepository getTermsRepository() {
    return observerProvider.get();
  }

  @Override
  public Analytics getCommonComponent() {
    return commonComponentProvider.get();
  }

  @Override
  public AdRepository getAdRepository() {
    return provideSProvider.get();
  }

  @Override
  public CallbackManager getFacebookSdk() {
    return callbackManagerProvider.get();
  }

  @Override
  public OkHttpClient.Builder getHttpClientBuilder() {
    return ProvideClientFactory.provideClient(component, provideContextProvider.get(), sslSocketFactoryProvider.get(), provideTrustManagerProvider.get(), settingsProvider.get(), appProvider.get());
  }

  @Override
  public SearchService getSearchService() {
    return provideXProvider.get();
  }

  @Override
  public AuthRepository getAuthRepository() {
    return repositoryProvider.get();
  }

  @Override
  public FavouriteStore getFavouriteStore() {
    return translationRepositoryProvider.get();
  }

  @Override
  public AppConfig getAppConfig() {
    return appProvider.get();
  }

  @Override
  public StreamService getStreamService() {
    return sdkHandlerProvider.get();
  }

  @Override
  public MediaSessionCompat getMediaSession() {
    return mediaSessionProvider.get();
  }

  @Override
  public LocalDataStore getLocalDataStore() {
    return storeProvider.get();
  }

  @Override
  public PlaybackUseCase getPlaybackUseCase() {
    return playbackUseCaseProvider.get();
  }

  @Override
  public DeviceRepository getDeviceRepository() {
    return settingsProvider.get();
  }

  @Override
  public Crypto getFacebookAuth() {
    return provideIProvider.get();
  }

  @Override
  public AppImageCache getAppImageStore() {
    return provideLProvider.get();
  }

  @Override
  public TranslationLookup getTranslationStore() {
    return provideKProvider.get();
  }

  @Override
  public TrackRepository getTrackRepository() {
    return provideEProvider.get();
  }

  @Override
  public CryptoInterceptor getCryptoInterceptor() {
    return cryptoInterceptorProvider.get();
  }

  @Override
  public AppImageRepository getAppImageRepository() {
    return provideG2Provider.get();
  }

  @Override
  public TranslationRepository getTranslationRepository() {
    return provideGProvider.get();
  }

  @Override
  public PreferenceRepository getPreferenceRepository() {
    return presenterProvider.get();
  }

  @Override
  public DailyMotionConfiguration getDailyMotionConfiguration() {
    return provideTProvider.get();
  }

  @Override
  public UserRepository getUserRepository() {
    return useCaseProvider.get();
  }

  @Override
  public FeedRepository getFeedRepository() {
    return provideTProvider2.get();
  }

  @Override
  public UrlResolver getUrlResolver() {
    return provideS2Provider.get();
  }

  @Override
  public ArtistRepository getArtistRepository() {
    return provideB2Provider.get();
  }

  @Override
  public ProfileService getProfileService() {
    return provideHProvider.get();
  }

  @Override
  public PlaybackQueue getPlaybackQueue() {
    return provideNProvider.get();
  }

  @Override
  public VersionRepository getVersionRepository() {
    return apiProvider.get();
  }

  @Override
  public LoginManager getLoginManager() {
    return loginManagerProvider.get();
  }

  @Override
  public PlaylistService getPlaylistService() {
    return rewardServiceProvider.get();
  }

  @Override
  public LoginFlow getLoginFlow() {
    return loginFlowProvider.get();
  }

  @Override
  public LiveRepository getLiveRepository() {
    return provideRProvider2.get();
  }

  @Override
  public StationService getStationService() {
    return albumRepositoryProvider.get();
  }

  @Override
  public ImageManager getImageManager() {
    return provideHProvider2.get();
  }

  @Override
  public TagSource getTagRepository() {
    return provideJProvider.get();
  }

  @Override
  public RewardService getRewardService() {
    return authServiceProvider.get();
  }

  @Override
  public PackagesRepository getPackagesRepository() {
    return providePProvider.get();
  }

  @Override
  public PodcastService getPodcastService() {
    return provideWProvider.get();
  }

  /**
   * Only the AppModule can be supplied. The other seven modules have no setters and are created
   * fresh inside build.
   */
  public static final class Builder {
    private AppModule module;

    private ConfigModule appModule;

    private NetworkModule networkModule;

    private RepositoryModule dataModule;

    private AnalyticsModule cacheModule;

    private AdModule storageModule;

    private FacebookModule analyticsModule;

    private PlaybackModule clientModule;

    private Builder() {
    }

    /**
     * module is passed through Preconditions.checkNotNull before it is stored. build checks it
     * again, so skipping this setter still stops at build.
     */
    public Builder setAppModule(AppModule module) {
      Preconditions.checkNotNull(module);
      this.module = module;
      return this;
    }

    /**
     * module is the only required input, checked against AppModule.class first. The other seven
     * fields are null until this point, so each build call creates its own new instances of them.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(module, AppModule.class);
      if (appModule == null) {
        this.appModule = new ConfigModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (dataModule == null) {
        this.dataModule = new RepositoryModule();
      }
      if (cacheModule == null) {
        this.cacheModule = new AnalyticsModule();
      }
      if (storageModule == null) {
        this.storageModule = new AdModule();
      }
      if (analyticsModule == null) {
        this.analyticsModule = new FacebookModule();
      }
      if (clientModule == null) {
        this.clientModule = new PlaybackModule();
      }
      return new DaggerAppComponent(module, appModule, networkModule, dataModule, cacheModule, storageModule, analyticsModule, clientModule);
    }
  }
}
