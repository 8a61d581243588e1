/*
 * Exposes, as an interface of getters with no arguments, the repositories, services, platform and
 * library objects and configuration the app's code asks for by type. Nothing passes between the
 * getters, and the interface sets no order of calls. Each getter returns one object of its
 * declared type. Whatever implements the interface decides whether repeated calls give back the
 * same instance, so callers should not assume they do.
 */
package app.di

import android.support.v4.media.session.MediaSessionCompat
import app.download.progress.CryptoInterceptor
import app.core.common.image.ImageManager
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
import app.data.repository.PlayerControls
import app.data.repository.PlaylistService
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
import app.login.LoginFlow
import playback.queue.QueueController
import app.playback.queue.PlaybackQueue
import app.playback.PlaybackUseCase
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.facebook.crypto.Crypto
import com.google.android.gms.ads.InterstitialAd
import com.google.gson.Gson
import com.galraro.application.config.AppConfig
import com.galraro.application.config.DailyMotionConfiguration
import com.galraro.common.Analytics
import com.galraro.data.appimage.AppImageCache
import com.galraro.data.translation.TranslationLookup
import okhttp3.OkHttpClient

interface AppComponent {
    fun getAlbumRepository(): AlbumRepository
    fun getDownloadRepository(): DownloadRepository
    fun getTermsRepository(): TermsRepository
    fun getFavouriteStore(): FavouriteStore
    fun getFeedRepository(): FeedRepository
    fun getCryptoInterceptor(): CryptoInterceptor
    fun getPageRepository(): PageRepository
    fun getDailyMotionConfiguration(): DailyMotionConfiguration
    /**
     * getAppImageStore and getTranslationStore return AppImageCache and TranslationLookup from
     * com.galraro.data. getAppImageRepository and getTranslationRepository return separate
     * app.data.repository types, so a caller picks one pair or the other by the return type it
     * needs.
     */
    fun getAppImageStore(): AppImageCache
    fun getTranslationStore(): TranslationLookup
    /**
     * The return type is Analytics, whatever the getter is called, so callers get only the members
     * of Analytics.
     */
    fun getCommonComponent(): Analytics
    /**
     * Gson, OkHttpClient.Builder, InterstitialAd, CallbackManager and Crypto are used as the types
     * shown. Changing any of them changes what every caller of that getter receives.
     */
    fun getGsonProvider(): Gson
    /**
     * An OkHttpClient.Builder is mutable, so any settings a caller adds change that Builder object
     * and every client later built from it.
     */
    fun getHttpClientBuilder(): OkHttpClient.Builder
    fun getAppImageRepository(): AppImageRepository
    fun getProfileService(): ProfileService
    fun getArtistRepository(): ArtistRepository
    fun getAdRepository(): AdRepository
    fun getPodcastService(): PodcastService
    fun getVersionRepository(): VersionRepository
    /**
     * PlaybackQueue comes from app.playback.queue, while QueueController, returned by
     * getQueueController, comes from playback.queue. They are separate types, so the import must
     * match the getter used.
     */
    fun getPlaybackQueue(): PlaybackQueue
    fun getUrlResolver(): UrlResolver
    /**
     * The getter is named for a repository, but callers receive a TagSource and see only its
     * members.
     */
    fun getTagRepository(): TagSource
    fun getRewardService(): RewardService
    fun getStationService(): StationService
    fun getLiveRepository(): LiveRepository
    fun getPreferenceRepository(): PreferenceRepository
    fun getAdsClient(): InterstitialAd
    fun getPlayerControls(): PlayerControls
    fun getLoginFlow(): LoginFlow
    fun getAuthRepository(): AuthRepository
    fun getPackagesRepository(): PackagesRepository
    fun getSearchService(): SearchService
    fun getUserRepository(): UserRepository
    fun getTrackRepository(): TrackRepository
    fun getTranslationRepository(): TranslationRepository
    fun getPlaylistService(): PlaylistService
    fun getQueueController(): QueueController
    fun getStreamService(): StreamService
    fun getLocalDataStore(): LocalDataStore
    /**
     * The return types, not the names, decide what callers get here: a Facebook CallbackManager
     * from getFacebookSdk and a Facebook Crypto from getFacebookAuth.
     */
    fun getFacebookSdk(): CallbackManager
    fun getFacebookAuth(): Crypto
    fun getLoginManager(): LoginManager
    fun getAuthService(): AuthService
    fun getDeviceRepository(): DeviceRepository
    /**
     * The return type is the support library's MediaSessionCompat, not the framework MediaSession.
     */
    fun getMediaSession(): MediaSessionCompat
    fun getPlaybackUseCase(): PlaybackUseCase
    fun getAppConfig(): AppConfig
    fun getImageManager(): ImageManager
    fun getDailymotionRepository(): DailymotionRepository
}
