/*
 * Builds the app's object graph in two steps: Builder.build gathers eight modules, and initialize
 * turns them into provider fields that take one another as inputs. DoubleCheck.provider defers
 * each wrapped factory until something first calls get, then returns that same cached value, so
 * initialize itself creates no repository, client or Retrofit. Network objects form chains: one
 * builder provider feeds a plain client, under two Retrofit providers, and an authenticated
 * client, under a third. A second builder feeds the default and Dailymotion Retrofits. Getters
 * read these providers; getHttpClientBuilder alone calls a factory method directly.
 */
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
import app.di.factory.UserRepositoryFactory;
import app.di.factory.PreferenceRepositoryFactory;
import app.di.factory.AdModule;
import app.di.factory.InterstitialAdFactory;
import app.di.factory.EmptyBodyConverterFactoryFactory;
import app.di.factory.AppImageRepositoryFactory;
import app.di.factory.FeedRepositoryFactory;
import app.di.factory.ApiRetrofitFactory;
import app.di.factory.FavouriteStoreFactory;
import app.di.factory.DailymotionRepositoryFactory;
import app.di.factory.LiveRepositoryFactory;
import app.di.factory.ProvidePageFactory;
import app.di.factory.AppConfigFactory;
import app.di.factory.ConfigModule;
import app.di.factory.ImageManagerFactory;
import app.di.factory.AnalyticsModule;
import app.di.factory.AppModule;
import app.di.factory.AdRepositoryFactory;
import app.di.factory.SearchServiceFactory;
import app.di.factory.TermsRepositoryFactory;
import app.di.factory.AuthTokenFactory;
import app.di.factory.CallbackManagerFactory;
import app.di.factory.ClientBuilderFactory;
import app.di.factory.ProfileServiceFactory;
import app.di.factory.ProvideAnalyticsFactory;
import app.di.factory.DailyMotionConfigurationFactory;
import app.di.factory.CryptoFactory;
import app.di.factory.PodcastServiceFactory;
import app.di.factory.TranslationRepositoryFactory;
import app.di.factory.FacebookModule;
import app.di.factory.GsonConverterFactoryFactory;
import app.di.factory.GsonFactory;
import app.di.factory.PackagesRepositoryFactory;
import app.di.factory.DownloadRepositoryFactory;
import app.di.factory.LoginManagerFactory;
import app.di.factory.MediaSessionFactory;
import app.di.factory.NetworkModule;
import app.di.factory.PlaylistServiceFactory;
import app.di.factory.OkHttpClientFactory;
import app.di.factory.PlaybackModule;
import app.di.factory.PlayerControlsFactory;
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
import app.di.factory.RewardServiceFactory;
import app.di.factory.SdkAnalyticsFactory;
import app.di.factory.HandlerFactory;
import app.di.factory.PlaybackUseCaseFactory;
import app.di.factory.SecondaryRetrofitFactory;
import app.di.factory.AlbumRepositoryFactory;
import app.di.factory.ServiceCFactory;
import app.di.factory.ServiceFactory;
import app.di.factory.AuthenticatedClientFactory;
import app.di.factory.SslSocketFactoryProvider;
import app.di.factory.AuthRepositoryFactory;
import app.di.factory.TagSourceFactory;
import app.di.factory.TranslationFactory;
import app.di.factory.QueueControllerFactory;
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

  /**
   * Both come from NetworkModule alone, with the socket factory built over the trust manager; they
   * feed the main builder provider and getHttpClientBuilder, never the second builder chain.
   */
  private Provider<X509TrustManager> provideTrustManagerProvider;

  private Provider<SSLSocketFactory> sslSocketFactoryProvider;

  private Provider<DeviceRepository> deviceRepositoryProvider;

  private Provider<AppConfig> appConfigProvider;

  private Provider<OkHttpClient.Builder> provideClientProvider;

  /**
   * The plain client: retrofitProvider3, retrofitProvider2 and imageManagerProvider are its only
   * users, and none of them takes the authenticated client.
   */
  private Provider<OkHttpClient> clientProvider;

  private Provider<Gson> gsonProvider;

  private Provider<GsonConverterFactory> gsonConverterProvider;

  private Provider<EmptyBodyConverterFactory> emptyBodyConverterFactoryProvider;

  /**
   * Plain-client Retrofit from ProvideApiRetrofitFactory; the version, auth, user and translation
   * repositories and AuthService are the only providers given it.
   */
  private Provider<Retrofit> retrofitProvider3;

  private Provider<VersionRepository> versionRepositoryProvider;

  private Provider<AuthRepository> authRepositoryProvider;

  private Provider<LocalDataStore> localDataStoreProvider;

  /**
   * Its only user is authenticatedRetrofitProvider.
   */
  private Provider<OkHttpClient> authenticatedClientProvider;

  private Provider<Retrofit> authenticatedRetrofitProvider;

  /**
   * Plain-client Retrofit from ApiRetrofitFactory, with the same five inputs as retrofitProvider3
   * but its own DoubleCheck, so the two are cached separately.
   */
  private Provider<Retrofit> retrofitProvider2;

  private Provider<LoginManager> loginManagerProvider;

  private Provider<Analytics> analyticsProvider;

  private Provider<UserRepository> userRepositoryProvider;

  private Provider<PreferenceRepository> preferenceRepositoryProvider;

  private Provider<TermsRepository> termsRepositoryProvider;

  private Provider<StationService> stationServiceProvider;

  private Provider<StreamService> streamServiceProvider;

  private Provider<TranslationRepository> translationRepositoryProvider;

  private Provider<ArtistRepository> artistRepositoryProvider;

  private Provider<AlbumRepository> albumRepositoryProvider;

  private Provider<TrackRepository> trackRepositoryProvider;

  private Provider<PageRepository> pageRepositoryProvider;

  private Provider<SearchService> searchServiceProvider;

  private Provider<ProfileService> profileServiceProvider;

  private Provider<AdRepository> adRepositoryProvider;

  private Provider<DownloadRepository> downloadRepositoryProvider;

  /**
   * Holds the PlayerControls that PlayerControlsFactory builds from dataModule, context and
   * AppConfig; none of its inputs is a Retrofit.
   */
  private Provider<PlayerControls> providePreferencesProvider;

  private Provider<PackagesRepository> packagesRepositoryProvider;

  private Provider<PlaylistService> playlistServiceProvider;

  private Provider<RewardService> rewardServiceProvider;

  private Provider<TagSource> tagSourceProvider;

  private Provider<AuthService> authServiceProvider;

  private Provider<FeedRepository> feedRepositoryProvider;

  private Provider<OkHttpClient.Builder> secondClientBuilderProvider;

  private Provider<OkHttpClient> secondClientProvider;

  /**
   * Its only consumer is urlResolverProvider.
   */
  private Provider<Retrofit> defaultRetrofitProvider;

  private Provider<UrlResolver> urlResolverProvider;

  private Provider<DailyMotionConfiguration> dailyMotionConfigurationProvider;

  private Provider<Retrofit> dailymotionRetrofitProvider;

  private Provider<DailymotionRepository> dailymotionRepositoryProvider;

  private Provider<PodcastService> podcastServiceProvider;

  private Provider<FavouriteStore> favouriteStoreProvider;

  private Provider<AppImageRepository> appImageRepositoryProvider;

  private Provider<LiveRepository> liveRepositoryProvider;

  private Provider<ImageManager> imageManagerProvider;

  private Provider<Crypto> cryptoProvider;

  /**
   * No other provider takes this one; only getCryptoInterceptor reads it.
   */
  private Provider<CryptoInterceptor> cryptoInterceptorProvider;

  private Provider<TranslationLookup> translationLookupProvider;

  private Provider<AppImageCache> appImageCacheProvider;

  private Provider<MediaSessionCompat> mediaSessionProvider;

  /**
   * Built by ProvideStartupCoordinatorFactory; only getLoginFlow reads it.
   */
  private Provider<LoginFlow> loginFlowProvider;

  /**
   * Built by SdkAnalyticsFactory from AppModule alone, with no other provider as input.
   */
  private Provider<PlaybackQueue> playbackQueueProvider;

  /**
   * queueControllerProvider is built over this provider, and getPlaybackUseCase returns the same
   * cached instance.
   */
  private Provider<PlaybackUseCase> playbackUseCaseProvider;

  private Provider<QueueController> queueControllerProvider;

  private Provider<InterstitialAd> interstitialAdProvider;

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

    // Arguments follow the parameter order, and the names do not match the types: module is the
    // AppModule, appModule the ConfigModule, dataModule the RepositoryModule, cacheModule the
    // AnalyticsModule, storageModule the AdModule, analyticsModule the FacebookModule and
    // clientModule the PlaybackModule.
    initialize(module, appModule, networkModule, dataModule, cacheModule, storageModule, analyticsModule, clientModule);

  }

  /**
   * Callers chain setAppModule and then build on the returned Builder, which holds no modules yet.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each factory receives the provider fields as they stand when that line runs. A
   * field read before its own assignment passes null, so any line that takes a provider must stay
   * below the line that assigns it.
   */
  private void initialize(final AppModule module, final ConfigModule appModule, final NetworkModule networkModule, final RepositoryModule dataModule, final AnalyticsModule cacheModule, final AdModule storageModule, final FacebookModule analyticsModule, final PlaybackModule clientModule) {
    // Context goes first because the device repository, AppConfig and the main builder provider
    // just below all take it.
    this.provideContextProvider = DoubleCheck.provider(ProvideContextFactory.create(module));
    this.provideTrustManagerProvider = DoubleCheck.provider(ProvideTrustManagerFactory.create(networkModule));
    // Takes the trust manager provider assigned just above; swapping the two lines would hand
    // SslSocketFactoryProvider null.
    this.sslSocketFactoryProvider = DoubleCheck.provider(SslSocketFactoryProvider.create(networkModule, provideTrustManagerProvider));
    this.deviceRepositoryProvider = DoubleCheck.provider(DeviceRepositoryFactory.create(dataModule, provideContextProvider));
    // AppConfig comes from ConfigModule with context; the builder, both plain Retrofits, the
    // authenticated client, analytics and several repositories read it, so it precedes all of
    // them.
    this.appConfigProvider = DoubleCheck.provider(AppConfigFactory.create(appModule, provideContextProvider));
    // This provider is stored without the DoubleCheck.provider wrapping the others get.
    // clientProvider, authenticatedClientProvider and cryptoInterceptorProvider all build on it, and
    // getHttpClientBuilder builds its result separately from the same five inputs.
    this.provideClientProvider = ProvideClientFactory.create(networkModule, provideContextProvider, sslSocketFactoryProvider, provideTrustManagerProvider, deviceRepositoryProvider, appConfigProvider);
    // Caches the plain OkHttpClient; its only input besides NetworkModule is the uncached builder
    // provider, so no auth, local store or crypto provider reaches this client.
    this.clientProvider = DoubleCheck.provider(ProvideApiFactory.create(networkModule, provideClientProvider));
    this.gsonProvider = DoubleCheck.provider(GsonFactory.create(networkModule));
    // Needs gsonProvider from the line above; this converter and the empty-body converter go into
    // every Retrofit provider in this class.
    this.gsonConverterProvider = DoubleCheck.provider(GsonConverterFactoryFactory.create(networkModule, gsonProvider));
    this.emptyBodyConverterFactoryProvider = DoubleCheck.provider(EmptyBodyConverterFactoryFactory.create(networkModule));
    this.retrofitProvider3 = DoubleCheck.provider(ProvideApiRetrofitFactory.create(networkModule, clientProvider, appConfigProvider, gsonConverterProvider, emptyBodyConverterFactoryProvider));
    this.versionRepositoryProvider = DoubleCheck.provider(VersionRepositoryFactory.create(dataModule, provideContextProvider, retrofitProvider3, appConfigProvider));
    // AuthRepository gets retrofitProvider3, not authenticatedRetrofitProvider, and must be
    // assigned here because the authenticated client below takes it.
    this.authRepositoryProvider = DoubleCheck.provider(AuthRepositoryFactory.create(dataModule, provideContextProvider, retrofitProvider3, appConfigProvider));
    // LocalDataStore is built by RepositoryFactory from context alone; it too must precede the
    // authenticated client, which takes it.
    this.localDataStoreProvider = DoubleCheck.provider(RepositoryFactory.create(dataModule, provideContextProvider));
    // Builds on the same uncached builder provider plus the auth, device, local store and config
    // providers. Giving AuthRepositoryFactory authenticatedRetrofitProvider would make this
    // provider depend on itself, and in this order that argument would still be null.
    this.authenticatedClientProvider = DoubleCheck.provider(AuthenticatedClientFactory.create(networkModule, provideClientProvider, provideContextProvider, authRepositoryProvider, deviceRepositoryProvider, localDataStoreProvider, appConfigProvider));
    // This Retrofit sits on authenticatedClientProvider rather than clientProvider. Most repositories
    // below take it as their second argument, so changing its client changes every one of them.
    this.authenticatedRetrofitProvider = DoubleCheck.provider(RetrofitFactory.create(networkModule, authenticatedClientProvider, appConfigProvider, gsonConverterProvider, emptyBodyConverterFactoryProvider));
    this.retrofitProvider2 = DoubleCheck.provider(ApiRetrofitFactory.create(networkModule, clientProvider, appConfigProvider, gsonConverterProvider, emptyBodyConverterFactoryProvider));
    this.loginManagerProvider = DoubleCheck.provider(LoginManagerFactory.create(analyticsModule));
    this.analyticsProvider = DoubleCheck.provider(ProvideAnalyticsFactory.create(cacheModule, provideContextProvider, appConfigProvider));
    // Takes all three client-based Retrofits, the login manager and analytics, so each of those
    // assignments must stay above it. Tracing one input: retrofitProvider3 rests on
    // clientProvider, which rests on provideClientProvider and its context, socket factory, trust
    // manager, device and config providers, so many earlier lines feed this one.
    this.userRepositoryProvider = DoubleCheck.provider(UserRepositoryFactory.create(dataModule, provideContextProvider, retrofitProvider3, authenticatedRetrofitProvider, retrofitProvider2, localDataStoreProvider, appConfigProvider, loginManagerProvider, analyticsProvider));
    // Like the terms, stream, packages, reward and favourite-store providers, this one takes only
    // context and authenticatedRetrofitProvider, so the plain client is not among its inputs.
    this.preferenceRepositoryProvider = DoubleCheck.provider(PreferenceRepositoryFactory.create(dataModule, provideContextProvider, authenticatedRetrofitProvider));
    this.termsRepositoryProvider = DoubleCheck.provider(TermsRepositoryFactory.create(dataModule, provideContextProvider, authenticatedRetrofitProvider));
    this.stationServiceProvider = DoubleCheck.provider(ProvideStationFactory.create(dataModule, provideContextProvider, authenticatedRetrofitProvider, retrofitProvider2, localDataStoreProvider));
    this.streamServiceProvider = DoubleCheck.provider(ProvideStreamFactory.create(dataModule, provideContextProvider, authenticatedRetrofitProvider));
    // Translation, version and auth repositories use retrofitProvider3 as their only Retrofit.
    this.translationRepositoryProvider = DoubleCheck.provider(TranslationRepositoryFactory.create(dataModule, provideContextProvider, retrofitProvider3));
    // ArtistRepository is the only data provider that takes both the local store and gsonProvider.
    this.artistRepositoryProvider = DoubleCheck.provider(ArtistRepositoryFactory.create(dataModule, provideContextProvider, authenticatedRetrofitProvider, retrofitProvider2, localDataStoreProvider, gsonProvider));
    this.albumRepositoryProvider = DoubleCheck.provider(AlbumRepositoryFactory.create(dataModule, provideContextProvider, authenticatedRetrofitProvider, retrofitProvider2, localDataStoreProvider));
    // TrackRepository comes from ServiceCFactory; it takes authenticatedRetrofitProvider and
    // retrofitProvider2 but no local store.
    this.trackRepositoryProvider = DoubleCheck.provider(ServiceCFactory.create(dataModule, provideContextProvider, authenticatedRetrofitProvider, retrofitProvider2));
    // Page, search and live providers take retrofitProvider2 without
    // authenticatedRetrofitProvider, so they rest wholly on the plain client.
    this.pageRepositoryProvider = DoubleCheck.provider(ProvidePageFactory.create(dataModule, provideContextProvider, retrofitProvider2, gsonProvider));
    this.searchServiceProvider = DoubleCheck.provider(SearchServiceFactory.create(dataModule, provideContextProvider, retrofitProvider2));
    // Takes retrofitProvider2 before authenticatedRetrofitProvider, the reverse of most
    // neighbours, as tagSourceProvider does too; both are Provider<Retrofit>, so a swap here would
    // still compile and hand each Retrofit to the other parameter.
    this.profileServiceProvider = DoubleCheck.provider(ProfileServiceFactory.create(dataModule, provideContextProvider, retrofitProvider2, authenticatedRetrofitProvider, analyticsProvider));
    this.adRepositoryProvider = DoubleCheck.provider(AdRepositoryFactory.create(dataModule, authenticatedRetrofitProvider));
    // DownloadRepository needs only context; the playlist service, image manager and playback use
    // case take it, and each is assigned further down.
    this.downloadRepositoryProvider = DoubleCheck.provider(DownloadRepositoryFactory.create(dataModule, provideContextProvider));
    this.providePreferencesProvider = DoubleCheck.provider(PlayerControlsFactory.create(dataModule, provideContextProvider, appConfigProvider));
    this.packagesRepositoryProvider = DoubleCheck.provider(PackagesRepositoryFactory.create(dataModule, provideContextProvider, authenticatedRetrofitProvider));
    // PlaylistService needs downloadRepositoryProvider from above, along with the local store and
    // both client-side Retrofits.
    this.playlistServiceProvider = DoubleCheck.provider(PlaylistServiceFactory.create(dataModule, provideContextProvider, authenticatedRetrofitProvider, retrofitProvider2, localDataStoreProvider, downloadRepositoryProvider));
    this.rewardServiceProvider = DoubleCheck.provider(RewardServiceFactory.create(dataModule, provideContextProvider, authenticatedRetrofitProvider));
    this.tagSourceProvider = DoubleCheck.provider(TagSourceFactory.create(dataModule, provideContextProvider, retrofitProvider2, authenticatedRetrofitProvider, localDataStoreProvider));
    // AuthService takes the same three Retrofits as UserRepository, plus AppConfig, but no login
    // manager or analytics.
    this.authServiceProvider = DoubleCheck.provider(ServiceFactory.create(dataModule, provideContextProvider, retrofitProvider3, authenticatedRetrofitProvider, retrofitProvider2, appConfigProvider));
    // Feed and ad providers take only dataModule and authenticatedRetrofitProvider, with no
    // context.
    this.feedRepositoryProvider = DoubleCheck.provider(FeedRepositoryFactory.create(dataModule, authenticatedRetrofitProvider));
    // Second client chain, built from networkModule alone: no trust manager, settings or
    // AppConfig. Only defaultRetrofitProvider and dailymotionRetrofitProvider use it, and it is also stored without
    // DoubleCheck.provider wrapping.
    this.secondClientBuilderProvider = ClientBuilderFactory.create(networkModule);
    this.secondClientProvider = DoubleCheck.provider(OkHttpClientFactory.create(networkModule, secondClientBuilderProvider));
    // Unlike the plain and authenticated Retrofits, this one takes no AppConfig, only the second
    // client and the two converter factories.
    this.defaultRetrofitProvider = DoubleCheck.provider(ProvideDefaultRetrofitFactory.create(networkModule, secondClientProvider, gsonConverterProvider, emptyBodyConverterFactoryProvider));
    // UrlResolver is built by ProvideUserFactory over defaultRetrofitProvider and also reads
    // AppConfig.
    this.urlResolverProvider = DoubleCheck.provider(ProvideUserFactory.create(dataModule, provideContextProvider, defaultRetrofitProvider, appConfigProvider));
    this.dailyMotionConfigurationProvider = DoubleCheck.provider(DailyMotionConfigurationFactory.create(appModule, provideContextProvider));
    // Takes DailyMotionConfiguration in place of AppConfig. It therefore needs dailyMotionConfigurationProvider
    // from the line above and feeds only dailymotionRepositoryProvider.
    this.dailymotionRetrofitProvider = DoubleCheck.provider(SecondaryRetrofitFactory.create(networkModule, secondClientProvider, dailyMotionConfigurationProvider, gsonConverterProvider, emptyBodyConverterFactoryProvider));
    // Must follow both the Dailymotion Retrofit and its configuration, since it takes each. The
    // chain runs from secondClientBuilderProvider through secondClientProvider and
    // dailymotionRetrofitProvider into this repository, and none of it touches the main builder.
    this.dailymotionRepositoryProvider = DoubleCheck.provider(DailymotionRepositoryFactory.create(dataModule, provideContextProvider, dailymotionRetrofitProvider, dailyMotionConfigurationProvider));
    // Same inputs as the station and album providers: context, both client-side Retrofits and the
    // local store.
    this.podcastServiceProvider = DoubleCheck.provider(PodcastServiceFactory.create(dataModule, provideContextProvider, authenticatedRetrofitProvider, retrofitProvider2, localDataStoreProvider));
    this.favouriteStoreProvider = DoubleCheck.provider(FavouriteStoreFactory.create(dataModule, provideContextProvider, authenticatedRetrofitProvider));
    this.appImageRepositoryProvider = DoubleCheck.provider(AppImageRepositoryFactory.create(dataModule, provideContextProvider, authenticatedRetrofitProvider, appConfigProvider));
    this.liveRepositoryProvider = DoubleCheck.provider(LiveRepositoryFactory.create(dataModule, retrofitProvider2));
    // Uses clientProvider, appConfigProvider and downloadRepositoryProvider, all assigned above.
    this.imageManagerProvider = DoubleCheck.provider(ImageManagerFactory.create(networkModule, provideContextProvider, clientProvider, appConfigProvider, downloadRepositoryProvider));
    // Crypto comes from AppModule with context; the interceptor below takes it, so this line must
    // stay first of the two.
    this.cryptoProvider = DoubleCheck.provider(CryptoFactory.create(module, provideContextProvider));
    // CryptoInterceptor is built by AuthTokenFactory from the uncached builder provider and
    // crypto; getCryptoInterceptor returns it.
    this.cryptoInterceptorProvider = DoubleCheck.provider(AuthTokenFactory.create(networkModule, provideClientProvider, cryptoProvider));
    // These three come from AppModule with context alone and depend on no other provider, so they
    // could sit anywhere after the context line.
    this.translationLookupProvider = DoubleCheck.provider(TranslationFactory.create(module, provideContextProvider));
    this.appImageCacheProvider = DoubleCheck.provider(ProvideAppImageFactory.create(module, provideContextProvider));
    this.mediaSessionProvider = DoubleCheck.provider(MediaSessionFactory.create(module, provideContextProvider));
    // the wrapped provider is not kept
    DoubleCheck.provider(HandlerFactory.create(module));
    // Needs userRepositoryProvider, preferenceRepositoryProvider and analyticsProvider from earlier lines,
    // along with the settings and auth providers.
    this.loginFlowProvider = DoubleCheck.provider(ProvideStartupCoordinatorFactory.create(module, deviceRepositoryProvider, userRepositoryProvider, authRepositoryProvider, preferenceRepositoryProvider, localDataStoreProvider, analyticsProvider, appConfigProvider));
    // PlaybackQueue has no provider inputs, so no dependency forces its place before the use case.
    this.playbackQueueProvider = DoubleCheck.provider(SdkAnalyticsFactory.create(module));
    // Draws on ten providers, including streamServiceProvider, trackRepositoryProvider and podcastServiceProvider.
    // All of them must be assigned above this line, so it stays near the end.
    this.playbackUseCaseProvider = DoubleCheck.provider(PlaybackUseCaseFactory.create(clientModule, streamServiceProvider, userRepositoryProvider, deviceRepositoryProvider, trackRepositoryProvider, podcastServiceProvider, localDataStoreProvider, downloadRepositoryProvider, providePreferencesProvider, analyticsProvider));
    // QueueController takes playbackUseCaseProvider, so it must stay below the line above.
    this.queueControllerProvider = DoubleCheck.provider(QueueControllerFactory.create(module, playbackUseCaseProvider));
    // InterstitialAd comes from storageModule, which is the AdModule, with context.
    this.interstitialAdProvider = DoubleCheck.provider(InterstitialAdFactory.create(storageModule, provideContextProvider));
    // CallbackManager comes from analyticsModule, the FacebookModule, the same module as
    // loginManagerProvider.
    this.callbackManagerProvider = DoubleCheck.provider(CallbackManagerFactory.create(analyticsModule));
  }

  /**
   * Getters only forward to providers assigned in initialize. Two getters that return the same
   * type would share one provider field.
   */
  @Override
  public AlbumRepository getAlbumRepository() {
    // The first get calls the wrapped factory; later calls, from this getter or from any provider
    // holding albumRepositoryProvider, return the cached instance.
    return albumRepositoryProvider.get();
  }

  @Override
  public PlayerControls getPlayerControls() {
    // Reads the same DoubleCheck that PlaybackUseCaseFactory receives, so whichever calls get
    // first creates the PlayerControls and the other sees that cached instance.
    return providePreferencesProvider.get();
  }

  @Override
  public AuthService getAuthService() {
    return authServiceProvider.get();
  }

  @Override
  public DownloadRepository getDownloadRepository() {
    return downloadRepositoryProvider.get();
  }

  @Override
  public QueueController getQueueController() {
    // The returned QueueController was built over playbackUseCaseProvider, the same provider
    // getPlaybackUseCase reads.
    return queueControllerProvider.get();
  }

  @Override
  public PageRepository getPageRepository() {
    return pageRepositoryProvider.get();
  }

  @Override
  public InterstitialAd getAdsClient() {
    return interstitialAdProvider.get();
  }

  @Override
  public DailymotionRepository getDailymotionRepository() {
    // Returns the one repository whose inputs include DailyMotionConfiguration rather than
    // AppConfig.
    return dailymotionRepositoryProvider.get();
  }

  @Override
  public Gson getGsonProvider() {
    // Returns a Gson instance, not a Provider: the same cached Gson that the Gson converter,
    // ArtistRepository and PageRepository are given.
    return gsonProvider.get();
  }

  @Override
  public TermsRepository getTermsRepository() {
    return termsRepositoryProvider.get();
  }

  @Override
  public Analytics getCommonComponent() {
    // Returns the cached Analytics that the user, profile, login flow and playback use case
    // providers also take.
    return analyticsProvider.get();
  }

  @Override
  public AdRepository getAdRepository() {
    return adRepositoryProvider.get();
  }

  @Override
  public CallbackManager getFacebookSdk() {
    // Returns a CallbackManager, from the FacebookModule like getLoginManager's value.
    return callbackManagerProvider.get();
  }

  @Override
  public OkHttpClient.Builder getHttpClientBuilder() {
    // Calls provideClient directly rather than provideClientProvider.get, passing the stored
    // NetworkModule and the cached values of five providers. Nothing here caches the builder it
    // returns, so each call goes through provideClient again, and the first call also triggers the
    // first get on any of those five not yet created.
    return ProvideClientFactory.provideClient(component, provideContextProvider.get(), sslSocketFactoryProvider.get(), provideTrustManagerProvider.get(), deviceRepositoryProvider.get(), appConfigProvider.get());
  }

  @Override
  public SearchService getSearchService() {
    return searchServiceProvider.get();
  }

  @Override
  public AuthRepository getAuthRepository() {
    return authRepositoryProvider.get();
  }

  @Override
  public FavouriteStore getFavouriteStore() {
    return favouriteStoreProvider.get();
  }

  @Override
  public AppConfig getAppConfig() {
    // Returns the same cached AppConfig that the main builder and the plain and authenticated
    // Retrofits take.
    return appConfigProvider.get();
  }

  @Override
  public StreamService getStreamService() {
    return streamServiceProvider.get();
  }

  @Override
  public MediaSessionCompat getMediaSession() {
    return mediaSessionProvider.get();
  }

  @Override
  public LocalDataStore getLocalDataStore() {
    // Returns the same LocalDataStore that the authenticated client and several repositories were
    // given.
    return localDataStoreProvider.get();
  }

  @Override
  public PlaybackUseCase getPlaybackUseCase() {
    return playbackUseCaseProvider.get();
  }

  @Override
  public DeviceRepository getDeviceRepository() {
    // Returns the DeviceRepository that also feeds both the main client builder and
    // getHttpClientBuilder.
    return deviceRepositoryProvider.get();
  }

  @Override
  public Crypto getFacebookAuth() {
    // Returns the cached Crypto from cryptoProvider, the same provider cryptoInterceptorProvider
    // was built over.
    return cryptoProvider.get();
  }

  @Override
  public AppImageCache getAppImageStore() {
    // Returns an AppImageCache from AppModule; getAppImageRepository instead returns an object
    // built on the authenticated Retrofit.
    return appImageCacheProvider.get();
  }

  @Override
  public TranslationLookup getTranslationStore() {
    return translationLookupProvider.get();
  }

  @Override
  public TrackRepository getTrackRepository() {
    return trackRepositoryProvider.get();
  }

  @Override
  public CryptoInterceptor getCryptoInterceptor() {
    return cryptoInterceptorProvider.get();
  }

  @Override
  public AppImageRepository getAppImageRepository() {
    return appImageRepositoryProvider.get();
  }

  @Override
  public TranslationRepository getTranslationRepository() {
    return translationRepositoryProvider.get();
  }

  @Override
  public PreferenceRepository getPreferenceRepository() {
    return preferenceRepositoryProvider.get();
  }

  @Override
  public DailyMotionConfiguration getDailyMotionConfiguration() {
    // Cached from ConfigModule, the same provider the Dailymotion Retrofit and repository take.
    return dailyMotionConfigurationProvider.get();
  }

  @Override
  public UserRepository getUserRepository() {
    return userRepositoryProvider.get();
  }

  @Override
  public FeedRepository getFeedRepository() {
    return feedRepositoryProvider.get();
  }

  @Override
  public UrlResolver getUrlResolver() {
    return urlResolverProvider.get();
  }

  @Override
  public ArtistRepository getArtistRepository() {
    return artistRepositoryProvider.get();
  }

  @Override
  public ProfileService getProfileService() {
    return profileServiceProvider.get();
  }

  @Override
  public PlaybackQueue getPlaybackQueue() {
    return playbackQueueProvider.get();
  }

  @Override
  public VersionRepository getVersionRepository() {
    return versionRepositoryProvider.get();
  }

  @Override
  public LoginManager getLoginManager() {
    // The same cached LoginManager that UserRepositoryFactory received.
    return loginManagerProvider.get();
  }

  @Override
  public PlaylistService getPlaylistService() {
    return playlistServiceProvider.get();
  }

  @Override
  public LoginFlow getLoginFlow() {
    // Its inputs are AppModule and seven providers, the user and preference repositories among
    // them.
    return loginFlowProvider.get();
  }

  @Override
  public LiveRepository getLiveRepository() {
    return liveRepositoryProvider.get();
  }

  @Override
  public StationService getStationService() {
    return stationServiceProvider.get();
  }

  @Override
  public ImageManager getImageManager() {
    return imageManagerProvider.get();
  }

  @Override
  public TagSource getTagRepository() {
    return tagSourceProvider.get();
  }

  @Override
  public RewardService getRewardService() {
    return rewardServiceProvider.get();
  }

  @Override
  public PackagesRepository getPackagesRepository() {
    return packagesRepositoryProvider.get();
  }

  @Override
  public PodcastService getPodcastService() {
    return podcastServiceProvider.get();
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
      // Returning this lets the call chain straight into build.
      return this;
    }

    /**
     * module is the only required input, checked against AppModule.class first. The other seven
     * fields are null until this point, so each build call creates its own new instances of them.
     */
    public AppComponent build() {
      // Throws IllegalStateException, rather than the NullPointerException setAppModule would
      // raise, when module is still null.
      Preconditions.checkBuilderRequirement(module, AppModule.class);
      // A second build on the same Builder finds these fields already set, so both components
      // receive the same seven module instances.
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
      // Each call constructs a new component, with its own providers and caches, even when the
      // modules are reused.
      return new DaggerAppComponent(module, appModule, networkModule, dataModule, cacheModule, storageModule, analyticsModule, clientModule);
    }
  }
}
