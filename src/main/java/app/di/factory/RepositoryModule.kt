/*
 * Binds each repository interface to a concrete manager, building a new instance on every call
 * from a context, one or more Retrofit clients, configuration and other repositories. Several
 * providers consume outputs of others: the LocalDataStore from provideRealm feeds album, artist,
 * user, playlist, podcast, station and tag, and the DownloadRepository from provideCache feeds
 * playlist. So the caller builds those two first and passes the same instances wherever they are
 * needed. Because every client parameter has the type Retrofit, the compiler cannot tell them
 * apart, and which base client each manager uses depends only on argument order at the call site.
 */
package app.di.factory

import android.content.Context
import app.data.repository.AdRepository
import app.data.repository.AlbumRepository
import app.data.repository.AppImageRepository
import app.data.repository.ArtistRepository
import app.data.repository.AuthRepository
import app.data.repository.AuthService
import app.data.repository.DailymotionRepository
import app.data.repository.DeviceRepository
import app.data.repository.DownloadRepository
import app.data.repository.FavouriteStore
import app.data.repository.FeedRepository
import app.data.repository.LiveRepository
import app.data.repository.LocalDataStore
import app.data.repository.PackagesRepository
import app.data.repository.PageRepository
import app.data.repository.PlaylistService
import app.data.repository.PlayerControls
import app.data.repository.PodcastService
import app.data.repository.PreferenceRepository
import app.data.repository.ProfileService
import app.data.repository.RewardService
import app.data.repository.SearchService
import app.data.repository.StationService
import app.data.repository.StreamService
import app.data.repository.TagSource
import app.data.repository.TermsRepository
import app.data.repository.TrackRepository
import app.data.repository.TranslationRepository
import app.data.repository.UrlResolver
import app.data.repository.UserRepository
import app.data.repository.VersionRepository
import app.diskcache.DiskCache
import app.device.DeviceInfoProvider
import app.data.realm.ops.RealmProductCache
import app.core.local.settings.SettingRepositoryImpl
import com.facebook.login.LoginManager
import com.google.gson.Gson
import com.galraro.application.config.AppConfig
import com.galraro.application.config.DailyMotionConfiguration
import com.galraro.common.Analytics
import com.galraro.data.ad.AdManager
import com.galraro.data.album.AlbumManager
import com.galraro.data.appimage.AppImageManager
import com.galraro.data.artist.ArtistManager
import com.galraro.data.authentication.AuthenticationTokenManager
import com.galraro.data.dailymotion.DailyMotionManager
import com.galraro.data.feed.FeedManager
import com.galraro.data.live.LiveManager
import com.galraro.data.messaging.MessagingTokenManager
import com.galraro.data.packages.PackageManager
import com.galraro.data.page.PageManager
import com.galraro.data.playlist.PlaylistManager
import com.galraro.data.podcast.PodcastManager
import com.galraro.data.profile.ProfileManager
import com.galraro.data.reward.RewardManager
import com.galraro.data.search.SearchManager
import com.galraro.data.share.ShareManager
import com.galraro.data.station.StationManager
import com.galraro.data.stream.StreamManager
import com.galraro.data.subscription.SubscriptionManager
import com.galraro.data.tag.TagManager
import com.galraro.data.terms.TermsAndConditionsManager
import com.galraro.data.tpauthentication.TPAuthenticationManager
import com.galraro.data.track.TrackManager
import com.galraro.data.translation.TranslationManager
import com.galraro.data.user.UserManager
import com.galraro.data.version.VersionManager
import retrofit2.Retrofit

class RepositoryModule {

    /**
     * Takes three Retrofit clients in the order basic, authenticated, metadata and forwards them
     * in that order; swapping two at the call site still compiles but routes the manager's
     * requests through the other client.
     */
    fun provideTpAuthentication(context: Context, basicRetrofit: Retrofit, authenticatedRetrofit: Retrofit, metadataRetrofit: Retrofit, config: AppConfig): AuthService {
        return TPAuthenticationManager(context, basicRetrofit, authenticatedRetrofit, metadataRetrofit, config)
    }

    /**
     * The services client comes before the metadata client here, as in the album, artist,
     * playlist, podcast and station providers.
     */
    fun provideTrack(context: Context, servicesRetrofit: Retrofit, metadataRetrofit: Retrofit): TrackRepository {
        return TrackManager(context, servicesRetrofit, metadataRetrofit)
    }

    fun provideTranslation(context: Context, retrofit: Retrofit): TranslationRepository {
        return TranslationManager(context, retrofit)
    }

    /**
     * Uses the same three clients in the same order as provideTpAuthentication, plus the local
     * store, configuration, the Facebook LoginManager and analytics.
     */
    fun provideUser(context: Context, basicRetrofit: Retrofit, authenticatedRetrofit: Retrofit, metadataRetrofit: Retrofit, realmRepository: LocalDataStore, config: AppConfig, fbLoginManager: LoginManager, analytics: Analytics): UserRepository {
        return UserManager(context, basicRetrofit, authenticatedRetrofit, metadataRetrofit, realmRepository, config, fbLoginManager, analytics)
    }

    fun provideVersion(context: Context, retrofit: Retrofit, config: AppConfig): VersionRepository {
        return VersionManager(context, retrofit, config)
    }

    /**
     * AdManager receives only the services client, with no context.
     */
    fun provideAd(servicesRetrofit: Retrofit): AdRepository {
        return AdManager(servicesRetrofit)
    }

    fun provideAlbum(context: Context, servicesRetrofit: Retrofit, metadataRetrofit: Retrofit, realmRepository: LocalDataStore): AlbumRepository {
        return AlbumManager(context, servicesRetrofit, metadataRetrofit, realmRepository)
    }

    fun provideAppImage(context: Context, servicesRetrofit: Retrofit, config: AppConfig): AppImageRepository {
        return AppImageManager(context, servicesRetrofit, config)
    }

    fun provideArtist(context: Context, servicesRetrofit: Retrofit, metadataRetrofit: Retrofit, realmRepository: LocalDataStore, gson: Gson): ArtistRepository {
        return ArtistManager(context, servicesRetrofit, metadataRetrofit, realmRepository, gson)
    }

    /**
     * Its result is the AuthRepository that AppModule.provideStartupCoordinator hands to
     * LoginFlow.
     */
    fun provideAuthenticationToken(context: Context, retrofit: Retrofit, config: AppConfig): AuthRepository {
        return AuthenticationTokenManager(context, retrofit, config)
    }

    /**
     * DiskCache serves as the DownloadRepository that providePlaylist and
     * PlaybackModule.providePlaybackManager take as cacheRepository.
     */
    fun provideCache(context: Context): DownloadRepository {
        return DiskCache(context)
    }

    /**
     * Dailymotion gets its own Retrofit client and a DailyMotionConfiguration instead of
     * AppConfig.
     */
    fun provideDailyMotion(context: Context, dailyMotionRetrofit: Retrofit, dmConfig: DailyMotionConfiguration): DailymotionRepository {
        return DailyMotionManager(context, dailyMotionRetrofit, dmConfig)
    }

    /**
     * DeviceInfoProvider needs only the context; its result goes to both LoginFlow and
     * PlaybackUseCase.
     */
    fun provideDevice(context: Context): DeviceRepository {
        return DeviceInfoProvider(context)
    }

    fun provideFeed(retrofit: Retrofit): FeedRepository {
        return FeedManager(retrofit)
    }

    /**
     * LiveManager talks only to the metadata client and receives no context.
     */
    fun provideLive(metadataRetrofit: Retrofit): LiveRepository {
        return LiveManager(metadataRetrofit)
    }

    /**
     * MessagingTokenManager is exposed as PreferenceRepository, the type LoginFlow receives under
     * the name messagingTokenRepository.
     */
    fun provideMessagingToken(context: Context, retrofit: Retrofit): PreferenceRepository {
        return MessagingTokenManager(context, retrofit)
    }

    fun providePackage(context: Context, servicesRetrofit: Retrofit): PackagesRepository {
        return PackageManager(context, servicesRetrofit)
    }

    fun providePage(context: Context, retrofit: Retrofit, gson: Gson): PageRepository {
        return PageManager(context, retrofit, gson)
    }

    /**
     * Besides the two clients, the playlist manager gets both the local store and the download
     * repository, the only provider here that takes the latter.
     */
    fun providePlaylist(context: Context, servicesRetrofit: Retrofit, metadataRetrofit: Retrofit, realmRepository: LocalDataStore, cacheRepository: DownloadRepository): PlaylistService {
        return PlaylistManager(context, servicesRetrofit, metadataRetrofit, realmRepository, cacheRepository)
    }

    fun providePodcast(context: Context, servicesRetrofit: Retrofit, metadataRetrofit: Retrofit, realmRepository: LocalDataStore): PodcastService {
        return PodcastManager(context, servicesRetrofit, metadataRetrofit, realmRepository)
    }

    /**
     * The metadata client is the first Retrofit argument here, the reverse of provideTrack, and
     * ProfileManager receives them in that same order.
     */
    fun provideProfile(context: Context, metadataRetrofit: Retrofit, servicesRetrofit: Retrofit, analytics: Analytics): ProfileService {
        return ProfileManager(context, metadataRetrofit, servicesRetrofit, analytics)
    }

    /**
     * RealmProductCache is the LocalDataStore shared by seven providers here and by LoginFlow and
     * PlaybackUseCase.
     */
    fun provideRealm(context: Context): LocalDataStore {
        return RealmProductCache(context)
    }

    fun provideReward(context: Context, servicesRetrofit: Retrofit): RewardService {
        return RewardManager(context, servicesRetrofit)
    }

    fun provideSearch(context: Context, retrofit: Retrofit): SearchService {
        return SearchManager(context, retrofit)
    }

    /**
     * SettingRepositoryImpl is exposed as PlayerControls, which PlaybackModule passes to
     * PlaybackUseCase as settingRepository.
     */
    fun provideSetting(context: Context, config: AppConfig): PlayerControls {
        return SettingRepositoryImpl(context, config)
    }

    /**
     * ShareManager is exposed as UrlResolver and takes a single client named defaultRetrofit, plus
     * configuration.
     */
    fun provideShare(context: Context, defaultRetrofit: Retrofit, config: AppConfig): UrlResolver {
        return ShareManager(context, defaultRetrofit, config)
    }

    fun provideStation(context: Context, servicesRetrofit: Retrofit, metadataRetrofit: Retrofit, realmRepository: LocalDataStore): StationService {
        return StationManager(context, servicesRetrofit, metadataRetrofit, realmRepository)
    }

    fun provideStream(context: Context, retrofit: Retrofit): StreamService {
        return StreamManager(context, retrofit)
    }

    /**
     * SubscriptionManager is exposed as FavouriteStore and needs only the services client.
     */
    fun provideSubscription(context: Context, servicesRetrofit: Retrofit): FavouriteStore {
        return SubscriptionManager(context, servicesRetrofit)
    }

    /**
     * Like provideProfile, this takes the metadata client before the services client and forwards
     * them in that order.
     */
    fun provideTag(context: Context, metadataRetrofit: Retrofit, servicesRetrofit: Retrofit, realmRepository: LocalDataStore): TagSource {
        return TagManager(context, metadataRetrofit, servicesRetrofit, realmRepository)
    }

    fun provideTermsAndConditions(context: Context, retrofit: Retrofit): TermsRepository {
        return TermsAndConditionsManager(context, retrofit)
    }
}
