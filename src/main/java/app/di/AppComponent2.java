package app.di;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

import app.data.repository.AdRepository;
import app.data.repository.AlbumRepository;
import app.data.repository.AppImageRepository;
import app.data.repository.ArtistRepository;
import app.data.repository.AuthRepository;
import app.data.repository.AuthService;
import app.data.repository.ConfigRepository;
import app.data.repository.ContentRepository;
import app.data.repository.DailymotionRepository;
import app.data.repository.DeviceRepository;
import app.data.repository.DownloadRepository;
import app.data.repository.FavouriteStore;
import app.data.repository.FeedRepository;
import app.data.repository.LiveRepository;
import app.data.repository.PackagesRepository;
import app.data.repository.PlaylistService;
import app.data.repository.PodcastService;
import app.data.repository.PreferenceRepository;
import app.data.repository.PreferencesRepository;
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
import app.di.factory.ApiFactory2;
import app.di.factory.ApiRetrofitFactory;
import app.di.factory.ApiServiceFactory;
import app.di.factory.ApiServiceFactory2;
import app.di.factory.ApiServiceFactory3;
import app.di.factory.ApiServiceFactory4;
import app.di.factory.ApplicationGraphFactory;
import app.di.factory.ApplicationModule;
import app.di.factory.AnalyticsFactory;
import app.di.factory.AnalyticsModule;
import app.di.factory.AppModule;
import app.di.factory.AuthApiFactory;
import app.di.factory.AuthServiceFactory;
import app.di.factory.AuthServiceFactory2;
import app.di.factory.AuthTokenFactory;
import app.di.factory.CallbackManagerFactory;
import app.di.factory.ClientBuilderFactory;
import app.di.factory.CommonServiceFactory;
import app.di.factory.CommonServiceFactory2;
import app.di.factory.ConfigFactory2;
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
import app.di.factory.PreferencesFactory2;
import app.di.factory.PreferencesFactory3;
import app.di.factory.ProvideApiFactory;
import app.di.factory.ProvideAppImageFactory;
import app.di.factory.ProvideClientFactory;
import app.di.factory.ProvideContextFactory;
import app.di.factory.ProvideFFactory;
import app.di.factory.ProvideTrustManagerFactory;
import app.di.factory.ProvideUserFactory;
import app.di.factory.ProvideVFactory;
import app.di.factory.ProvideWFactory;
import app.di.factory.RepositoryFactory;
import app.di.factory.RepositoryFactory3;
import app.di.factory.RepositoryModule;
import app.di.factory.RetrofitFactory;
import app.di.factory.RetrofitFactory2;
import app.di.factory.RetrofitFactory3;
import app.di.factory.RetrofitServiceFactory;
import app.di.factory.SdkAnalyticsFactory;
import app.di.factory.SdkHandlerFactory;
import app.di.factory.SearchRepositoryFactory;
import app.di.factory.SecondaryRetrofitFactory;
import app.di.factory.ServiceBFactory;
import app.di.factory.ServiceCFactory;
import app.di.factory.ServiceFactory;
import app.di.factory.SessionFactory3;
import app.di.factory.SslSocketFactoryProvider;
import app.di.factory.StorageFactory;
import app.di.factory.StreamServiceFactory;
import app.di.factory.TranslationFactory;
import app.di.factory.TranslatorFactory;
import app.login.LoginFlow;
import app.playback.PlaybackUseCase;
import app.playback.queue.PlaybackQueue;
import playback.queue.QueueController;
import secureprefs.CryptoInterceptor;
import secureprefs.ImageManager;
import com.galraro.application.config.AppConfig;
import com.galraro.application.config.DailyMotionConfiguration;
import com.galraro.common.Analytics;
import com.galraro.data.api.EmptyBodyConverterFactory;
import com.galraro.data.appimage.AppImageCache;
import com.galraro.data.translation.TranslationLookup;

import com.facebook.e_2;
import com.facebook.login.LoginManager;

import com.google.gson.Gson;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import l.c0;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Wires every repository, service and network object in the app from eight modules. Each provider
 * field is assigned once in initialize and never reassigned, and each getter hands back whatever
 * its provider yields.
 */
public final class AppComponent2 implements AppComponent {
  private final NetworkModule component;

  private j.a.a<Context> provideContextProvider;

  private j.a.a<X509TrustManager> provideTrustManagerProvider;

  private j.a.a<SSLSocketFactory> sslSocketFactoryProvider;

  private j.a.a<DeviceRepository> settingsProvider;

  private j.a.a<AppConfig> appProvider;

  private j.a.a<c0.a> provideClientProvider;

  private j.a.a<c0> clientProvider;

  private j.a.a<Gson> gsonProvider;

  private j.a.a<GsonConverterFactory> gsonConverterProvider;

  private j.a.a<EmptyBodyConverterFactory> gsonBuilderProvider;

  private j.a.a<Retrofit> retrofitProvider3;

  private j.a.a<AppImageRepository> apiProvider;

  private j.a.a<VersionRepository> repositoryProvider;

  private j.a.a<AuthRepository> storeProvider;

  private j.a.a<c0> interceptorProvider;

  private j.a.a<Retrofit> serviceProvider;

  private j.a.a<Retrofit> retrofitProvider2;

  private j.a.a<LoginManager> loginManagerProvider;

  private j.a.a<Analytics> commonComponentProvider;

  private j.a.a<UserRepository> useCaseProvider;

  private j.a.a<PreferenceRepository> presenterProvider;

  private j.a.a<TermsRepository> observerProvider;

  private j.a.a<AlbumRepository> albumRepositoryProvider;

  private j.a.a<StreamService> sdkHandlerProvider;

  private j.a.a<FeedRepository> provideGProvider;

  private j.a.a<ArtistRepository> provideB2Provider;

  private j.a.a<TrackRepository> provideCProvider;

  private j.a.a<SearchService> provideEProvider;

  private j.a.a<ProfileService> provideFProvider;

  private j.a.a<FavouriteStore> provideXProvider;

  private j.a.a<DownloadRepository> provideHProvider;

  private j.a.a<StationService> provideSProvider;

  private j.a.a<AdRepository> provideOProvider;

  private j.a.a<PreferencesRepository> providePreferencesProvider;

  private j.a.a<PlaylistService> providePProvider;

  private j.a.a<RewardService> rewardServiceProvider;

  private j.a.a<AuthService> authServiceProvider;

  private j.a.a<PackagesRepository> provideJProvider;

  private j.a.a<ContentRepository> contentRepositoryProvider;

  private j.a.a<TagSource> provideTProvider2;

  private j.a.a<c0.a> provideP2Provider;

  private j.a.a<c0> provideQProvider;

  private j.a.a<Retrofit> provideRProvider;

  private j.a.a<UrlResolver> provideS2Provider;

  private j.a.a<DailyMotionConfiguration> provideTProvider;

  private j.a.a<Retrofit> provideUProvider;

  private j.a.a<DailymotionRepository> provideVProvider;

  private j.a.a<PodcastService> provideWProvider;

  private j.a.a<TranslationRepository> translationRepositoryProvider;

  private j.a.a<ConfigRepository> provideG2Provider;

  private j.a.a<LiveRepository> provideRProvider2;

  private j.a.a<ImageManager> provideHProvider2;

  private j.a.a<com.facebook.x.c> provideIProvider;

  private j.a.a<CryptoInterceptor> cryptoInterceptorProvider;

  private j.a.a<TranslationLookup> provideKProvider;

  private j.a.a<AppImageCache> provideLProvider;

  private j.a.a<MediaSessionCompat> mediaSessionProvider;

  private j.a.a<LoginFlow> loginFlowProvider;

  private j.a.a<PlaybackQueue> provideNProvider;

  private j.a.a<PlaybackUseCase> playbackUseCaseProvider;

  private j.a.a<QueueController> provideS3Provider;

  private j.a.a<com.google.android.gms.ads.h_2> provideVProvider2;

  private j.a.a<e_2> callbackManagerProvider;

  /**
   * Private, so instances come only from Builder.build. That is where every module is ensured
   * non-null before initialize runs.
   */
  private AppComponent2(
      AppModule module,
      ApplicationModule appModule,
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
  private void initialize(final AppModule module, final ApplicationModule appModule, final NetworkModule networkModule, final RepositoryModule dataModule, final AnalyticsModule cacheModule, final AdModule storageModule, final FacebookModule analyticsModule, final PlaybackModule clientModule) {
    this.provideContextProvider = h.a.a.a(ProvideContextFactory.create(module));
    this.provideTrustManagerProvider = h.a.a.a(ProvideTrustManagerFactory.create(networkModule));
    this.sslSocketFactoryProvider = h.a.a.a(SslSocketFactoryProvider.create(networkModule, provideTrustManagerProvider));
    this.settingsProvider = h.a.a.a(PreferencesFactory3.create(dataModule, provideContextProvider));
    this.appProvider = h.a.a.a(ApplicationGraphFactory.create(appModule, provideContextProvider));
    // This provider is stored without the h.a.a.a wrapping the others get. clientProvider,
    // interceptorProvider and cryptoInterceptorProvider all build on it, and getHttpClientBuilder
    // builds its result separately from the same five inputs.
    this.provideClientProvider = ProvideClientFactory.create(networkModule, provideContextProvider, sslSocketFactoryProvider, provideTrustManagerProvider, settingsProvider, appProvider);
    this.clientProvider = h.a.a.a(ProvideApiFactory.create(networkModule, provideClientProvider));
    this.gsonProvider = h.a.a.a(GsonFactory.create(networkModule));
    this.gsonConverterProvider = h.a.a.a(GsonConverterFactoryFactory.create(networkModule, gsonProvider));
    this.gsonBuilderProvider = h.a.a.a(ApiClientFactory.create(networkModule));
    this.retrofitProvider3 = h.a.a.a(RetrofitFactory2.create(networkModule, clientProvider, appProvider, gsonConverterProvider, gsonBuilderProvider));
    this.apiProvider = h.a.a.a(PreferencesFactory2.create(dataModule, provideContextProvider, retrofitProvider3, appProvider));
    this.repositoryProvider = h.a.a.a(StorageFactory.create(dataModule, provideContextProvider, retrofitProvider3, appProvider));
    this.storeProvider = h.a.a.a(RepositoryFactory.create(dataModule, provideContextProvider));
    this.interceptorProvider = h.a.a.a(SessionFactory3.create(networkModule, provideClientProvider, provideContextProvider, repositoryProvider, settingsProvider, storeProvider, appProvider));
    // This Retrofit sits on interceptorProvider rather than clientProvider. Most repositories
    // below take it as their second argument, so changing its client changes every one of them.
    this.serviceProvider = h.a.a.a(RetrofitFactory.create(networkModule, interceptorProvider, appProvider, gsonConverterProvider, gsonBuilderProvider));
    this.retrofitProvider2 = h.a.a.a(ApiRetrofitFactory.create(networkModule, clientProvider, appProvider, gsonConverterProvider, gsonBuilderProvider));
    this.loginManagerProvider = h.a.a.a(LoginManagerFactory.create(analyticsModule));
    this.commonComponentProvider = h.a.a.a(CommonServiceFactory2.create(cacheModule, provideContextProvider, appProvider));
    this.useCaseProvider = h.a.a.a(AccountRepositoryFactory.create(dataModule, provideContextProvider, retrofitProvider3, serviceProvider, retrofitProvider2, storeProvider, appProvider, loginManagerProvider, commonComponentProvider));
    this.presenterProvider = h.a.a.a(AccountServiceFactory.create(dataModule, provideContextProvider, serviceProvider));
    this.observerProvider = h.a.a.a(AuthServiceFactory2.create(dataModule, provideContextProvider, serviceProvider));
    this.albumRepositoryProvider = h.a.a.a(ProvideVFactory.create(dataModule, provideContextProvider, serviceProvider, retrofitProvider2, storeProvider));
    this.sdkHandlerProvider = h.a.a.a(ProvideWFactory.create(dataModule, provideContextProvider, serviceProvider));
    this.provideGProvider = h.a.a.a(EndpointFactory.create(dataModule, provideContextProvider, retrofitProvider3));
    this.provideB2Provider = h.a.a.a(RepositoryFactory3.create(dataModule, provideContextProvider, serviceProvider, retrofitProvider2, storeProvider, gsonProvider));
    this.provideCProvider = h.a.a.a(ServiceBFactory.create(dataModule, provideContextProvider, serviceProvider, retrofitProvider2, storeProvider));
    this.provideEProvider = h.a.a.a(ServiceCFactory.create(dataModule, provideContextProvider, serviceProvider, retrofitProvider2));
    this.provideFProvider = h.a.a.a(ApiServiceFactory4.create(dataModule, provideContextProvider, retrofitProvider2, gsonProvider));
    this.provideXProvider = h.a.a.a(AuthServiceFactory.create(dataModule, provideContextProvider, retrofitProvider2));
    this.provideHProvider = h.a.a.a(CommonServiceFactory.create(dataModule, provideContextProvider, retrofitProvider2, serviceProvider, commonComponentProvider));
    this.provideSProvider = h.a.a.a(AuthApiFactory.create(dataModule, serviceProvider));
    this.provideOProvider = h.a.a.a(LocalStoreFactory.create(dataModule, provideContextProvider));
    this.providePreferencesProvider = h.a.a.a(PreferencesFactory.create(dataModule, provideContextProvider, appProvider));
    this.providePProvider = h.a.a.a(LocalServiceFactory.create(dataModule, provideContextProvider, serviceProvider));
    this.rewardServiceProvider = h.a.a.a(NetworkRepositoryFactory.create(dataModule, provideContextProvider, serviceProvider, retrofitProvider2, storeProvider, provideOProvider));
    this.authServiceProvider = h.a.a.a(RetrofitServiceFactory.create(dataModule, provideContextProvider, serviceProvider));
    this.provideJProvider = h.a.a.a(StreamServiceFactory.create(dataModule, provideContextProvider, retrofitProvider2, serviceProvider, storeProvider));
    this.contentRepositoryProvider = h.a.a.a(ServiceFactory.create(dataModule, provideContextProvider, retrofitProvider3, serviceProvider, retrofitProvider2, appProvider));
    this.provideTProvider2 = h.a.a.a(ApiFactory2.create(dataModule, serviceProvider));
    // Second client chain, built from networkModule alone: no trust manager, settings or
    // AppConfig. Only provideRProvider and provideUProvider use it, and it is also stored without
    // h.a.a.a wrapping.
    this.provideP2Provider = ClientBuilderFactory.create(networkModule);
    this.provideQProvider = h.a.a.a(OkHttpClientFactory.create(networkModule, provideP2Provider));
    this.provideRProvider = h.a.a.a(RetrofitFactory3.create(networkModule, provideQProvider, gsonConverterProvider, gsonBuilderProvider));
    this.provideS2Provider = h.a.a.a(ProvideUserFactory.create(dataModule, provideContextProvider, provideRProvider, appProvider));
    this.provideTProvider = h.a.a.a(ConfigFactory2.create(appModule, provideContextProvider));
    // Takes DailyMotionConfiguration in place of AppConfig. It therefore needs provideTProvider
    // from the line above and feeds only provideVProvider.
    this.provideUProvider = h.a.a.a(SecondaryRetrofitFactory.create(networkModule, provideQProvider, provideTProvider, gsonConverterProvider, gsonBuilderProvider));
    this.provideVProvider = h.a.a.a(ApiServiceFactory2.create(dataModule, provideContextProvider, provideUProvider, provideTProvider));
    this.provideWProvider = h.a.a.a(CoreServiceFactory.create(dataModule, provideContextProvider, serviceProvider, retrofitProvider2, storeProvider));
    this.translationRepositoryProvider = h.a.a.a(ApiServiceFactory.create(dataModule, provideContextProvider, serviceProvider));
    this.provideG2Provider = h.a.a.a(ApiFactory.create(dataModule, provideContextProvider, serviceProvider, appProvider));
    this.provideRProvider2 = h.a.a.a(ApiServiceFactory3.create(dataModule, retrofitProvider2));
    // Uses clientProvider, appProvider and provideOProvider, all assigned above.
    this.provideHProvider2 = h.a.a.a(AnalyticsFactory.create(networkModule, provideContextProvider, clientProvider, appProvider, provideOProvider));
    this.provideIProvider = h.a.a.a(ContextClientFactory.create(module, provideContextProvider));
    this.cryptoInterceptorProvider = h.a.a.a(AuthTokenFactory.create(networkModule, provideClientProvider, provideIProvider));
    this.provideKProvider = h.a.a.a(TranslationFactory.create(module, provideContextProvider));
    this.provideLProvider = h.a.a.a(ProvideAppImageFactory.create(module, provideContextProvider));
    this.mediaSessionProvider = h.a.a.a(MediaSessionFactory.create(module, provideContextProvider));
    // the wrapped provider is not kept
    h.a.a.a(SdkHandlerFactory.create(module));
    // Needs useCaseProvider, presenterProvider and commonComponentProvider from earlier lines,
    // along with the settings and auth providers.
    this.loginFlowProvider = h.a.a.a(ProvideFFactory.create(module, settingsProvider, useCaseProvider, repositoryProvider, presenterProvider, storeProvider, commonComponentProvider, appProvider));
    this.provideNProvider = h.a.a.a(SdkAnalyticsFactory.create(module));
    // Draws on ten providers, including sdkHandlerProvider, provideEProvider and provideWProvider.
    // All of them must be assigned above this line, so it stays near the end.
    this.playbackUseCaseProvider = h.a.a.a(SearchRepositoryFactory.create(clientModule, sdkHandlerProvider, useCaseProvider, settingsProvider, provideEProvider, provideWProvider, storeProvider, provideOProvider, providePreferencesProvider, commonComponentProvider));
    this.provideS3Provider = h.a.a.a(TranslatorFactory.create(module, playbackUseCaseProvider));
    this.provideVProvider2 = h.a.a.a(AdsClientFactory.create(storageModule, provideContextProvider));
    this.callbackManagerProvider = h.a.a.a(CallbackManagerFactory.create(analyticsModule));
  }

  /**
   * Getters only forward to providers assigned in initialize. Two getters that return the same
   * type would share one provider field.
   */
  @Override
  public TrackRepository getProfileStore() {
    return provideCProvider.get();
  }

  @Override
  public PreferencesRepository getPreferencesRepository() {
    return providePreferencesProvider.get();
  }

  @Override
  public ContentRepository getContentRepository() {
    return contentRepositoryProvider.get();
  }

  @Override
  public AdRepository getAlbumStore() {
    return provideOProvider.get();
  }

  @Override
  public QueueController getImageLoader() {
    return provideS3Provider.get();
  }

  @Override
  public ProfileService getPlaylistStore() {
    return provideFProvider.get();
  }

  @Override
  public com.google.android.gms.ads.h_2 getAdsClient() {
    return provideVProvider2.get();
  }

  @Override
  public DailymotionRepository getDailymotionRepository() {
    return provideVProvider.get();
  }

  @Override
  public Gson getGson() {
    return gsonProvider.get();
  }

  @Override
  public TermsRepository getPreferences() {
    return observerProvider.get();
  }

  @Override
  public Analytics getReporter() {
    return commonComponentProvider.get();
  }

  @Override
  public StationService getStationService() {
    return provideSProvider.get();
  }

  @Override
  public e_2 getFacebookSdk() {
    return callbackManagerProvider.get();
  }

  @Override
  public c0.a getHttpClientBuilder() {
    return ProvideClientFactory.provideClientBuilder(component, provideContextProvider.get(), sslSocketFactoryProvider.get(), provideTrustManagerProvider.get(), settingsProvider.get(), appProvider.get());
  }

  @Override
  public FavouriteStore getFavouriteStore() {
    return provideXProvider.get();
  }

  @Override
  public VersionRepository getVersionRepository() {
    return repositoryProvider.get();
  }

  @Override
  public TranslationRepository getTranslationRepository() {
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
  public AuthRepository getPlaylistCache() {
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
  public com.facebook.x.c getFacebookAuth() {
    return provideIProvider.get();
  }

  @Override
  public AppImageCache getAppImageStore() {
    return provideLProvider.get();
  }

  @Override
  public TranslationLookup getTagStore() {
    return provideKProvider.get();
  }

  @Override
  public SearchService getSearchService() {
    return provideEProvider.get();
  }

  @Override
  public CryptoInterceptor getEventBus() {
    return cryptoInterceptorProvider.get();
  }

  @Override
  public ConfigRepository getApiClient() {
    return provideG2Provider.get();
  }

  @Override
  public FeedRepository getNetworkState() {
    return provideGProvider.get();
  }

  @Override
  public PreferenceRepository getPreferenceRepository() {
    return presenterProvider.get();
  }

  @Override
  public DailyMotionConfiguration getAppAnalytics() {
    return provideTProvider.get();
  }

  @Override
  public UserRepository getUserRepository() {
    return useCaseProvider.get();
  }

  @Override
  public TagSource getTagSource() {
    return provideTProvider2.get();
  }

  @Override
  public UrlResolver getStationStore() {
    return provideS2Provider.get();
  }

  @Override
  public ArtistRepository getPodcastStore() {
    return provideB2Provider.get();
  }

  @Override
  public DownloadRepository getSessionStore() {
    return provideHProvider.get();
  }

  @Override
  public PlaybackQueue getArtistStore() {
    return provideNProvider.get();
  }

  @Override
  public AppImageRepository getAppImageRepository() {
    return apiProvider.get();
  }

  @Override
  public LoginManager getLoginManager() {
    return loginManagerProvider.get();
  }

  @Override
  public RewardService getLiveStore() {
    return rewardServiceProvider.get();
  }

  @Override
  public LoginFlow getLoginFlow() {
    return loginFlowProvider.get();
  }

  @Override
  public LiveRepository getFeedStore() {
    return provideRProvider2.get();
  }

  @Override
  public AlbumRepository getAlbumRepository() {
    return albumRepositoryProvider.get();
  }

  @Override
  public ImageManager getStorageManager() {
    return provideHProvider2.get();
  }

  @Override
  public PackagesRepository getPackagesRepository() {
    return provideJProvider.get();
  }

  @Override
  public AuthService getAuthService() {
    return authServiceProvider.get();
  }

  @Override
  public PlaylistService getTagRepository() {
    return providePProvider.get();
  }

  @Override
  public PodcastService getProfileRepository() {
    return provideWProvider.get();
  }

  /**
   * Only the AppModule can be supplied. The other seven modules have no setters and are created
   * fresh inside build.
   */
  public static final class Builder {
    private AppModule module;

    private ApplicationModule appModule;

    private NetworkModule networkModule;

    private RepositoryModule dataModule;

    private AnalyticsModule cacheModule;

    private AdModule storageModule;

    private FacebookModule analyticsModule;

    private PlaybackModule clientModule;

    private Builder() {
    }

    /**
     * module is passed through h.a.b.b before it is stored. build checks it again, so skipping
     * this setter still stops at build.
     */
    public Builder setAppModule(AppModule module) {
      h.a.b.b(module);
      this.module = module;
      return this;
    }

    /**
     * module is the only required input, checked against AppModule.class first. The other seven
     * fields are null until this point, so each build call creates its own new instances of them.
     */
    public AppComponent build() {
      h.a.b.a(module, AppModule.class);
      if (appModule == null) {
        this.appModule = new ApplicationModule();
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
      return new AppComponent2(module, appModule, networkModule, dataModule, cacheModule, storageModule, analyticsModule, clientModule);
    }
  }
}
