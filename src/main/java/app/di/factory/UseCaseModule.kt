/*
 * Turns repositories and services into the use case objects the rest of the app consumes. Each
 * provide function calls one constructor with its parameters and returns the new object typed as a
 * facade, repository or service interface. The class holds no fields, so calls are independent and
 * each call yields a fresh object; any sharing depends on how callers such as TagFacadeFactory,
 * TermsConditionsFacadeFactory and TagContentFacadeFactory use the results. Most arguments are
 * positional, so parameter order must track each constructor. The only provider output that
 * another provider takes is the ContentSource from provideMediaUseCase, which
 * provideShareContentUseCase needs.
 */
package app.di.factory

import app.account.facade.DeedoWebViewFacade
import app.account.facade.ProfileFacade
import app.account.facade2.AccountFacade
import app.account.facade2.AccountSettingsFacade
import app.account.facade2.ContentLanguageFacade
import app.account.facade2.EditProfileFacade
import app.account.facade2.SupportFacade
import app.account.facade2.UserImageFacade
import app.adapter.StreamSession
import app.adapter.MusicLibraryImpl
import app.adapter.AlbumSyncRepository
import app.adapter.PlaylistSearchManager
import app.adapter.ArtistGateway
import app.adapter.AuthLoginRepository
import app.adapter.LoginUseCase
import app.adapter.AuthenticationAdapter
import app.adapter.SubscriptionManager
import app.adapter.UserSubscriptionManager
import app.adapter.ContentGateway
import app.adapter.ContentLanguageStore
import app.adapter.DailyMotionMediaSource
import app.adapter.ArtistContentGateway
import app.adapter.DeedoIdSource
import app.adapter.EmailAvailabilityChecker
import app.adapter.EmailLogin
import app.adapter.ExploreDataSource
import app.adapter.FeedDataSource
import app.adapter.HomeFacadeImpl
import app.adapter.LibraryStatisticsRepositoryImpl
import app.adapter.LiveAdapter
import app.adapter.LoginFlow
import app.adapter.LoginInteractor
import app.adapter.OnboardingInteractor
import app.adapter.MessagingTokenRegistrar
import app.adapter.MusicCatalogFacade
import app.adapter.MyDownloadsManager
import app.adapter.OfflineProductManager
import app.adapter.OfflineRightsGateway
import app.adapter.OfflineTrackRepository
import app.adapter.PhoneVerification
import app.adapter.PhoneLookup
import app.adapter.PackageInteractor
import app.adapter.AuthManager
import app.adapter.PlaybackInteractor
import app.adapter.PlayerGateway
import app.adapter.PlaylistGateway
import app.adapter.ProfilePlaylistGateway
import app.adapter.PlaylistLookup
import app.adapter.PlaylistSyncSource
import app.adapter.PlaylistApiManager
import app.adapter.PodcastAdapter
import app.adapter.PodcastGateway
import app.adapter.PodcastAuthorGateway
import app.adapter.ProductDownloadGateway
import app.adapter.ProfileGateway
import app.adapter.ProfileInteractor
import app.adapter.ProfileUpdater
import app.adapter.PurchaseInteractor
import app.adapter.RecentHistoryRepository
import app.adapter.RewardGateway
import app.adapter.RewardArchive
import app.adapter.RingtoneInteractor
import app.adapter.EmailLookup
import app.adapter.SearchFacade
import app.adapter.SearchMediaSource
import app.adapter.LandingFacadeImpl
import app.adapter.SettingsRightsGateway
import app.adapter.PermissionsGateway
import app.adapter.ShareLinkGateway
import app.adapter.SocialAuthInteractor
import app.adapter.StationActionsImpl
import app.adapter.StationDownloadManager
import app.adapter.StationSyncSource
import app.adapter.StreamFacade
import app.adapter.RenewalInfoProvider
import app.adapter.SuggestionInteractor
import app.adapter.SettingsGateway
import app.adapter.SyncSettingsGateway
import app.adapter.TagAdapter
import app.adapter.TagGateway
import app.adapter.PlaylistTagGateway
import app.adapter.TagArtistProviderImpl
import app.adapter.TermsAndConditionsAcceptor
import app.adapter.TermsInteractor
import app.adapter.TrackDownloadGateway
import app.adapter.TrackPager
import app.adapter.UserAccountAdapter
import app.adapter.UserAccountInteractor
import app.adapter.UserOtpGateway
import app.adapter.UserPreferences
import app.adapter.UserProfileUpdater
import app.adapter.UserSessionAdapter
import app.adapter.UserSessionManager
import app.adapter.UserTagRepositoryImpl
import app.adapter.StationVoteManager
import app.adapter.ThirdPartyAuth
import app.auth.account.EmailVerificationFacade
import app.auth.account.LoginFacade
import app.auth.account.OtpChallengeFacade
import app.auth.account.OtpVerificationFacade
import app.auth.account.PasswordResetFacade
import app.auth.account.PhoneVerificationFacade
import app.auth.account.ResendOtpFacade
import app.auth.account.SignupFacade
import app.billing.api.AccountRepository
import app.billing.api.BillingFacade
import app.billing.api.LocalisedStringRepository
import app.billing.api.PackageRepository
import app.billing.api.PollingRepository
import app.billing.api.PurchaseRepository
import app.catalog.CatalogFacade
import app.data.facade.CollectionFacade
import app.data.facade.HomeFacade
import app.data.facade.SettingsFacade
import app.library.api.AlbumTrackApi
import app.library.api.CoverImageStore
import app.library.api.LibraryRepository
import app.library.api.PlaylistLookupApi
import app.library.api.PlaylistTrackApi
import app.mydownloads.facade.MyDownloadsAlbumsFacade
import app.mydownloads.facade.MyDownloadsPlaylistsFacade
import app.mydownloads.facade.MyDownloadsPodcastsFacade
import app.mydownloads.facade.MyDownloadsProductsFacade
import app.mydownloads.facade.MyDownloadsStationsFacade
import app.mydownloads.facade.MyDownloadsTracksFacade
import app.onboarding.facade.AcceptTermsFacade
import app.onboarding.facade.OtpRequestFacade
import app.onboarding.facade.OtpFacade as OnboardingOtpFacade
import onboarding.facade.TagFacade
import onboarding.facade.UserFacade
import onboarding.facade.OnboardingFacade
import app.playback.facade.AlbumFacade
import app.playback.facade.LyricFacade
import app.playback.facade.SessionFacade
import app.playlist.facade.PlaylistFacade
import app.podcast.facade.AuthorFacade
import app.podcast.facade.PodcastFacade
import app.profile.data.ProfileFacade as ProfileDataFacade
import app.search.MediaSearchApi
import app.search.SearchRepository
import app.station.overview.facade.OverviewFacade
import app.station.overview.facade.StationFacade
import app.station.overview.facade.VoteFacade
import app.tag.data.TagContentFacade
import app.tags.facade.ArtistTagFacade
import app.tags.facade.FacadeMarker
import app.tags.facade.PlaylistTagFacade
import app.track.playback.PlaybackStatus
import app.users.facade.ContentFacade as UserContentFacade
import app.users.facade.UserListFacade
import app.users.facade.UserTagFacade
import app.video.data.DmVideoRepository
import app.alarm.facade.AlarmFacade
import app.alarm.facade.TrackFacade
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
import com.facebook.login.LoginManager
import com.galraro.application.config.AppConfig
import com.galraro.application.config.DailyMotionConfiguration
import com.galraro.common.Analytics
import com.galraro.service.messaging.token.MessagingTokenUseCase
import com.galraro.service.music.player.MusicPlayerFacade
import com.galraro.service.sync.product.ProductDownloadRepository
import app.artist.service.ArtistFacade
import app.artist.service.ArtistService
import app.explore.facade.ContentSource
import app.explore.facade.ExploreService
import app.download.progress.CryptoInterceptor
import app.core.common.image.ImageManager
import facade.LossOfNetworkFacade
import facade.SubscriptionFacade
import facade.TermsConditionsFacade
import live.facade.LiveFacade
import reward.facade.RewardFacade
import reward.facade.RewardListFacade

/**
 * Builds the use case implementations from the repositories they depend on.
 */
class UseCaseModule {

    /**
     * AppModule has no fields, so each provider only wires its arguments into one object. Whether
     * a result is shared or built again is up to the caller. This one exposes
     * EmailAvailabilityChecker as the EmailVerificationFacade, built from the AuthService and the
     * user repository.
     */
    fun provideTpAuthUseCase(
        tpAuthenticationRepository: AuthService,
        userRepository: UserRepository
    ): EmailVerificationFacade {
        // The AuthService goes first and the UserRepository second, in parameter order. Every
        // parameter in this class is a non-null Kotlin type, so a Java caller that passes null
        // fails at this function's entry, before any constructor runs.
        return EmailAvailabilityChecker(tpAuthenticationRepository, userRepository)
    }

    /**
     * Returns a LocalisedStringRepository backed by TermsInteractor, which reads from the packages
     * and user repositories.
     */
    fun providePackageUseCase(
        packageRepository: PackagesRepository,
        userRepository: UserRepository
    ): LocalisedStringRepository {
        // TermsInteractor receives the packages repository first and the user repository second.
        // The PackagesRepository is taken by four providers in this class: this one,
        // provideTagPackageUseCase, provideDevicePackageUseCase and provideTokenDeviceUseCase.
        return TermsInteractor(packageRepository, userRepository)
    }

    /**
     * Returns a LyricFacade. The arguments are positional, so their order must follow the
     * PlaybackInteractor constructor.
     */
    fun provideStationUseCase(
        stationRepository: StationService,
        userRepository: UserRepository,
        deviceRepository: DeviceRepository,
        trackRepository: TrackRepository,
        authenticationTokenRepository: AuthRepository,
        settingRepository: PlayerControls,
    ): LyricFacade {
        // Positions run station, user, device, track, auth, player controls.
        // provideStreamPlaybackUseCase takes a similar set, but it puts the stream service first
        // and the player controls ahead of the auth repository, so one argument list cannot be
        // copied into the other.
        return PlaybackInteractor(
            stationRepository,
            userRepository,
            deviceRepository,
            trackRepository,
            authenticationTokenRepository,
            settingRepository
        )
    }

    /**
     * The unqualified SubscriptionFacade here is facade.SubscriptionFacade.
     * provideDeviceSubscriptionUseCase returns app.billing.api.SubscriptionFacade, which is a
     * different type.
     */
    fun provideDeviceAuthUseCase(
        userRepository: UserRepository,
        deviceRepository: DeviceRepository,
        authenticationTokenRepository: AuthRepository,
        config : AppConfig,
    ): SubscriptionFacade {
        // RenewalInfoProvider gets user, device, auth and AppConfig in that order.
        // provideDeviceSubscriptionUseCase starts with the same three repositories but ends with
        // the FavouriteStore instead of the config.
        return RenewalInfoProvider(
            userRepository,
            deviceRepository,
            authenticationTokenRepository,
            config,
        )
    }

    /**
     * Builds UserListFacade from profile, user and tag sources. provideProfileTagEditUseCase takes
     * the same three sources, but passes the user repository first.
     */
    fun provideProfileTagUseCase(
        profileRepository: ProfileService,
        userRepository: UserRepository,
        tagRepository: TagSource,
    ): UserListFacade {
        // The profile service, user repository and tag source reach ProfileInteractor in
        // declaration order, giving one new object per call.
        return ProfileInteractor(
            profileRepository,
            userRepository,
            tagRepository
        )
    }

    /**
     * Returns the SupportFacade from app.account.facade2 as a SettingsGateway. The user repository
     * goes first and the terms repository second, the reverse of provideTermsAcceptUseCase.
     */
    fun provideTermsUserUseCase(
        userRepository: UserRepository,
        termsAndConditionsRepository: TermsRepository
    ): SupportFacade {
        return SettingsGateway(userRepository, termsAndConditionsRepository)
    }

    /**
     * TagFacade comes from onboarding.facade, not from the app.* packages.
     */
    fun provideUserTagUseCase(
        userRepository: UserRepository,
        tagRepository: TagSource
    ): TagFacade {
        // TagFacadeFactory calls this through provideProxyLibrary, passing the UserRepository and
        // TagSource it reads from its two providers in this same order.
        return UserTagRepositoryImpl(userRepository, tagRepository)
    }

    /**
     * The CryptoInterceptor is passed in the sixth position as trackProductSyncManager. Its slot
     * must keep matching the TrackDownloadGateway constructor.
     */
    fun provideTrackSyncUseCase(
        userRepository: UserRepository,
        deviceRepository: DeviceRepository,
        streamRepository: StreamService,
        cacheRepository: DownloadRepository,
        realmRepository: LocalDataStore,
        trackProductSyncManager: CryptoInterceptor,
        analytics: Analytics
    ): ProductDownloadRepository {
        // Seven positional arguments in parameter order, with Analytics last. The
        // DownloadRepository is named cacheRepository and the LocalDataStore realmRepository, the
        // same names every other provider in this class gives those types.
        return TrackDownloadGateway(
            userRepository,
            deviceRepository,
            streamRepository,
            cacheRepository,
            realmRepository,
            trackProductSyncManager,
            analytics,
        )
    }

    /**
     * Returns the ArtistFacade from app.artist.service. provideArtistDailyMotionUseCase returns
     * ArtistService from the same package.
     */
    fun provideArtistAlbumUseCase(
        artistRepository: ArtistRepository,
        albumRepository: AlbumRepository,
        settingRepository: PlayerControls,
    ): ArtistFacade {
        // ArtistGateway receives artist, album and player controls in that order. Unlike
        // provideArtistDailyMotionUseCase, no user, device or auth repository is involved.
        return ArtistGateway(artistRepository, albumRepository, settingRepository)
    }

    /**
     * Called by TagContentFacadeFactory through provideProxyUser. The TagSource is the only
     * dependency, as in provideTagSearchUseCase and provideTagLibraryUseCase, but each of the
     * three builds a different class behind a different interface.
     */
    fun provideTagEditUseCase(
        tagRepository: TagSource
    ): TagContentFacade {
        return TagGateway(tagRepository)
    }

    /**
     * Nine positional arguments. The AlbumFacade returned here comes from app.playback.facade.
     */
    fun provideTrackPlaylistUseCase(
        trackRepository: TrackRepository,
        albumRepository: AlbumRepository,
        playlistRepository: PlaylistService,
        realmRepository: LocalDataStore,
        cacheRepository: DownloadRepository,
        userRepository: UserRepository,
        deviceRepository: DeviceRepository,
        authenticationTokenRepository: AuthRepository,
        settingRepository: PlayerControls
    ): AlbumFacade {
        // ProductDownloadGateway gets the sources in declaration order: the track, album and
        // playlist sources first, then the local store and download repository, then user, device,
        // auth and the player controls.
        return ProductDownloadGateway(
            trackRepository,
            albumRepository,
            playlistRepository,
            realmRepository,
            cacheRepository,
            userRepository,
            deviceRepository,
            authenticationTokenRepository,
            settingRepository
        )
    }

    /**
     * The arguments go to TermsAndConditionsAcceptor in the same order as this function's
     * parameters: terms first, then user.
     */
    fun provideTermsAcceptUseCase(
        termsAndConditionsRepository: TermsRepository,
        userRepository: UserRepository
    ): TermsConditionsFacade {
        // TermsConditionsFacadeFactory reaches this through provideAccountComponent, which reads
        // its TermsRepository provider before its UserRepository provider, so both ends agree on
        // the terms-first order.
        return TermsAndConditionsAcceptor(termsAndConditionsRepository, userRepository)
    }

    /**
     * Returns the OtpChallengeFacade from app.auth.account as a UserOtpGateway. This is one of ten
     * providers in this class whose sole parameter is the UserRepository; they differ only in the
     * class built and the interface returned.
     */
    fun provideUserOnlyUseCase(
        userRepository: UserRepository
    ): OtpChallengeFacade {
        return UserOtpGateway(userRepository)
    }

    /**
     * Builds the station VoteFacade from the station service and the user repository, with the
     * station service first.
     */
    fun provideStationUserUseCase(
        stationRepository: StationService,
        userRepository: UserRepository
    ): VoteFacade {
        return StationVoteManager(stationRepository, userRepository)
    }

    /**
     * Returns the HomeFacade implementation. The same seven sources are passed on in the order
     * they are declared here.
     */
    fun provideLibraryUseCase(
        userRepository: UserRepository,
        deviceRepository: DeviceRepository,
        stationRepository: StationService,
        settingRepository: PlayerControls,
        pageRepository: PageRepository,
        tagRepository: TagSource,
        realmRepository: LocalDataStore,
    ): HomeFacade {
        // Seven arguments, passed positionally; the TagSource sits sixth and the local store last.
        return HomeFacadeImpl(
            userRepository,
            deviceRepository,
            stationRepository,
            settingRepository,
            pageRepository,
            tagRepository,
            realmRepository
        )
    }

    /**
     * The PollingRepository is served by UserSessionAdapter, which depends only on the user
     * repository.
     */
    fun provideUserRoleUseCase(
        userRepository: UserRepository
    ): PollingRepository {
        // Each call builds a separate UserSessionAdapter, so two callers share one only if they
        // share the result of a single call.
        return UserSessionAdapter(userRepository)
    }

    /**
     * The FavouriteStore is passed as subscriptionRepository. provideRewardUseCase and
     * provideDeviceSubscriptionUseCase bind it under the same name.
     */
    fun provideSubscriptionUseCase(
        userRepository: UserRepository,
        subscriptionRepository: FavouriteStore
    ): BillingFacade {
        // SubscriptionManager gets the user repository first and the FavouriteStore second. The
        // result is the BillingFacade from app.billing.api.
        return SubscriptionManager(userRepository, subscriptionRepository)
    }

    /**
     * The return type is app.track.playback.TrackRepository. In this file the unqualified
     * TrackRepository parameter always means app.data.repository.TrackRepository, through the
     * import. The two types are distinct.
     */
    fun provideStreamPlaybackUseCase(
        streamRepository: StreamService,
        userRepository: UserRepository,
        deviceRepository: DeviceRepository,
        trackRepository: TrackRepository,
        settingRepository: PlayerControls,
        authenticationTokenRepository: AuthRepository,
    ): app.track.playback.TrackRepository {
        // StreamFacade takes six positional arguments: stream, user, device, track, player
        // controls, auth. It needs the stream service but neither the local store nor the download
        // repository.
        return StreamFacade(
            streamRepository,
            userRepository,
            deviceRepository,
            trackRepository,
            settingRepository,
            authenticationTokenRepository
        )
    }

    /**
     * Returns a SettingsFacade built by SettingsAdapter from eight sources, including the
     * FavouriteStore as the last argument.
     */
    fun provideRewardUseCase(
        userRepository: UserRepository,
        deviceRepository: DeviceRepository,
        rewardRepository: RewardService,
        termsAndConditionsRepository: TermsRepository,
        tagRepository: TagSource,
        realmRepository: LocalDataStore,
        trackRepository: TrackRepository,
        subscriptionRepository: FavouriteStore
    ): SettingsFacade {
        // LandingFacadeImpl receives eight sources in declaration order, from the user repository
        // to the FavouriteStore. The TermsRepository is fourth and the TagSource fifth.
        return LandingFacadeImpl(
            userRepository,
            deviceRepository,
            rewardRepository,
            termsAndConditionsRepository,
            tagRepository,
            realmRepository,
            trackRepository,
            subscriptionRepository
        )
    }

    /**
     * Returns PlaybackStatus from app.track.playback, built from the player controls and the auth
     * repository only.
     */
    fun provideSettingAuthUseCase(
        settingRepository: PlayerControls,
        authenticationTokenRepository: AuthRepository
    ): PlaybackStatus {
        // SettingsRightsGateway takes the player controls first and the auth repository second.
        return SettingsRightsGateway(settingRepository, authenticationTokenRepository)
    }

    /**
     * Returns LiveFacade from live.facade. The LiveRepository appears in no other provider in this
     * class; here it sits next to the auth repository.
     */
    fun provideLiveAuthUseCase(
        liveRepository: LiveRepository,
        authenticationTokenRepository: AuthRepository
    ): LiveFacade {
        return LiveAdapter(liveRepository, authenticationTokenRepository)
    }

    /**
     * Returns LossOfNetworkFacade. The auth repository goes first here, ahead of the player
     * controls and the user repository.
     */
    fun provideAuthSettingUserUseCase(
        authenticationTokenRepository: AuthRepository,
        settingRepository: PlayerControls,
        userRepository: UserRepository
    ): LossOfNetworkFacade {
        // OfflineRightsGateway receives auth, player controls and user in that same order.
        return OfflineRightsGateway(
            authenticationTokenRepository,
            settingRepository,
            userRepository
        )
    }

    /**
     * Builds the RewardFacade around the reward service alone. provideRewardMessageUseCase takes
     * the same single argument but returns a RewardListFacade from RewardArchive.
     */
    fun provideRewardClaimUseCase(
        rewardRepository: RewardService
    ): RewardFacade {


        return RewardGateway(rewardRepository)
    }

    /**
     * The PreferenceRepository is passed as messagingTokenRepository. Every other provider that
     * takes it uses the same name.
     */
    fun provideMessagingAuthUseCase(
        userRepository: UserRepository,
        authTokenRepository: AuthRepository,
        messagingTokenRepository: PreferenceRepository,
        deviceRepository: DeviceRepository,
    ): MessagingTokenUseCase {
        // MessagingTokenRegistrar gets user, auth, preference and device in parameter order and is
        // exposed as MessagingTokenUseCase. The auth parameter is named authTokenRepository here,
        // as in provideAppStartupUseCase; every other provider calls it
        // authenticationTokenRepository.
        return MessagingTokenRegistrar(
            userRepository,
            authTokenRepository,
            messagingTokenRepository,
            deviceRepository
        )
    }

    /**
     * OnboardingOtpFacade is the alias for app.onboarding.facade.OtpFacade.
     * provideAuthFacebookUseCase returns app.auth.account.OtpFacade, which is a different type.
     */
    fun provideUserPreferenceUseCase(
        userRepository: UserRepository
    ): OnboardingOtpFacade {
        // PhoneVerification is built from the UserRepository alone, giving one new object per
        // call.
        return PhoneVerification(userRepository)
    }

    /**
     * Returns OtpRequestFacade from app.onboarding.facade as a PhoneLookup built from the
     * UserRepository.
     */
    fun provideUserSettingsUseCase(
        userRepository: UserRepository
    ): OtpRequestFacade {
        return PhoneLookup(userRepository)
    }

    /**
     * Returns the ContentLanguageFacade from app.account.facade2, backed by the user repository
     * alone.
     */
    fun provideUserCacheUseCase(
        userRepository: UserRepository
    ): ContentLanguageFacade {
        // Nothing is cached here. Each caller gets the ContentLanguageStore built on its own call.
        return ContentLanguageStore(userRepository)

    }

    /**
     * The My Downloads providers for albums, stations, playlists and podcasts all pass the same
     * three sources in the same order: local store, player controls, download repository.
     */
    fun provideMyDownloadsAlbumsUseCase(
        realmRepository: LocalDataStore,
        settingRepository: PlayerControls,
        cacheRepository: DownloadRepository,
    ): MyDownloadsAlbumsFacade {
        // AlbumSyncRepository takes the local store, the player controls and the download
        // repository, in that order.
        return AlbumSyncRepository(realmRepository, settingRepository, cacheRepository)
    }

    /**
     * Returns MyDownloadsProductsFacade. Unlike the other My Downloads providers, it needs the
     * user, device, auth and stream sources as well as the local store.
     */
    fun provideDeviceStreamRealmUseCase(
        userRepository: UserRepository,
        deviceRepository: DeviceRepository,
        authenticationTokenRepository: AuthRepository,
        settingRepository: PlayerControls,
        streamRepository: StreamService,
        realmRepository: LocalDataStore,
    ): MyDownloadsProductsFacade {
        // MyDownloadsManager receives six sources in declaration order. The stream service is
        // fifth and the local store last, unlike the other My Downloads providers, which put the
        // local store first.
        return MyDownloadsManager(
            userRepository,
            deviceRepository,
            authenticationTokenRepository,
            settingRepository,
            streamRepository,
            realmRepository
        )
    }

    /**
     * Builds the MyDownloadsStationsFacade as a StationSyncSource from the shared local, settings
     * and download triple.
     */
    fun provideRealmCacheUseCase(
        realmRepository: LocalDataStore,
        settingRepository: PlayerControls,
        cacheRepository: DownloadRepository,
    ): MyDownloadsStationsFacade {
        return StationSyncSource(realmRepository, settingRepository, cacheRepository)

    }

    /**
     * Same triple and order as provideRealmCacheUseCase. The result is the
     * MyDownloadsPlaylistsFacade, backed by PlaylistSyncSource.
     */
    fun provideRealmCacheSyncUseCase(
        realmRepository: LocalDataStore,
        settingRepository: PlayerControls,
        cacheRepository: DownloadRepository,
    ): MyDownloadsPlaylistsFacade {
        return PlaylistSyncSource(realmRepository, settingRepository, cacheRepository)
    }

    /**
     * Returns MyDownloadsPodcastsFacade as a PodcastAdapter. Its parameter list is identical to
     * provideRealmCacheUseCase and provideRealmCacheSyncUseCase, so a caller picks among the three
     * by the interface it needs.
     */
    fun provideRealmCacheStoreUseCase(
        realmRepository: LocalDataStore,
        settingRepository: PlayerControls,
        cacheRepository: DownloadRepository,
    ): MyDownloadsPodcastsFacade {
        return PodcastAdapter(realmRepository, settingRepository, cacheRepository)
    }

    /**
     * The tracks variant adds the TrackRepository as a fourth argument, after the shared local,
     * settings and download triple.
     */
    fun provideRealmCacheTrackUseCase(
        realmRepository: LocalDataStore,
        settingRepository: PlayerControls,
        cacheRepository: DownloadRepository,
        trackRepository: TrackRepository
    ): MyDownloadsTracksFacade {
        // OfflineTrackRepository gets the local store, player controls, download repository and
        // track repository in that order, giving one new object per call.
        return OfflineTrackRepository(
            realmRepository,
            settingRepository,
            cacheRepository,
            trackRepository
        )
    }

    /**
     * Returns CollectionFacade from nine sources. The arguments are positional, so the parameter
     * order here must match the LibraryStatisticsRepositoryImpl constructor.
     */
    fun provideLibraryCatalogUseCase(
        stationRepository: StationService,
        playlistRepository: PlaylistService,
        albumRepository: AlbumRepository,
        artistRepository: ArtistRepository,
        trackRepository: TrackRepository,
        userRepository: UserRepository,
        podcastRepository: PodcastService,
        authenticationTokenRepository: AuthRepository,
        realmRepository: LocalDataStore,
    ): CollectionFacade {
        // The station, playlist, album, artist and track sources come first, then user, podcast
        // and auth, with the local store last.
        return LibraryStatisticsRepositoryImpl(
            stationRepository,
            playlistRepository,
            albumRepository,
            artistRepository,
            trackRepository,
            userRepository,
            podcastRepository,
            authenticationTokenRepository,
            realmRepository
        )
    }

    /**
     * Returns UserImageFacade, built by UserAccountInteractor from the user, device and auth
     * repositories.
     */
    fun provideDeviceAuthSyncUseCase(
        userRepository: UserRepository,
        deviceRepository: DeviceRepository,
        authenticationTokenRepository: AuthRepository
    ): UserImageFacade {
        // UserAccountInteractor receives user, device and auth in parameter order.
        return UserAccountInteractor(userRepository, deviceRepository, authenticationTokenRepository)

    }

    /**
     * UserFacade here resolves to app.onboarding.facade.UserFacade. provideSettingUserUseCase
     * returns app.playback.facade.UserFacade.
     */
    fun provideUserSubscriptionUseCase(
        userRepository: UserRepository
    ): UserFacade {
        // UserProfileUpdater is built from the UserRepository alone.
        return UserProfileUpdater(userRepository)
    }


    /**
     * Returns AcceptTermsFacade from app.onboarding.facade. No TermsRepository is passed; the
     * UserAccountAdapter gets only the user repository.
     */
    fun provideUserOfflineUseCase(
        userRepository: UserRepository
    ): AcceptTermsFacade {
        return UserAccountAdapter(userRepository)
    }

    /**
     * Returns the station OverviewFacade. Eight positional arguments, starting with the user
     * repository.
     */
    fun provideShareAdUseCase(
        userRepository: UserRepository,
        artistRepository: ArtistRepository,
        stationRepository: StationService,
        authenticationTokenRepository: AuthRepository,
        deviceRepository: DeviceRepository,
        realmRepository: LocalDataStore,
        settingRepository: PlayerControls,
        cacheRepository: DownloadRepository,
    ): OverviewFacade {
        // StationDownloadManager receives the sources in declaration order: user, artist, station,
        // auth, device, local store, player controls, download repository.
        return StationDownloadManager(
            userRepository,
            artistRepository,
            stationRepository,
            authenticationTokenRepository,
            deviceRepository,
            realmRepository,
            settingRepository,
            cacheRepository
        )
    }

    /**
     * This return type is app.account.facade.AccountFacade. The unqualified AccountFacade in
     * provideDeviceRewardUseCase is app.account.facade2.AccountFacade. A third one,
     * app.auth.account.AccountFacade, is returned by provideAuthRewardUseCase.
     */
    fun provideStreamAuthUseCase(
        userRepository: UserRepository,
        authenticationTokenRepository: AuthRepository,
        realmRepository: LocalDataStore,
        streamRepository: StreamService
    ): app.account.facade.AccountFacade {
        // StreamSession gets user, auth, local store and stream service in that order.
        return StreamSession(
            userRepository,
            authenticationTokenRepository,
            realmRepository,
            streamRepository
        )
    }

    /**
     * Returns app.billing.api.SubscriptionFacade, not the facade.SubscriptionFacade from
     * provideDeviceAuthUseCase.
     */
    fun provideDeviceSubscriptionUseCase(
        userRepository: UserRepository,
        deviceRepository: DeviceRepository,
        authenticationTokenRepository: AuthRepository,
        subscriptionRepository: FavouriteStore
    ): app.billing.api.SubscriptionFacade {
        // UserSubscriptionManager receives user, device, auth and the FavouriteStore in parameter
        // order.
        return UserSubscriptionManager(
            userRepository,
            deviceRepository,
            authenticationTokenRepository,
            subscriptionRepository
        )
    }

    /**
     * Resolves to app.account.facade2.AccountFacade through the import. The device repository is
     * passed first.
     */
    fun provideDeviceRewardUseCase(
        deviceRepository: DeviceRepository,
        authenticationTokenRepository: AuthRepository,
        userRepository: UserRepository,
        rewardRepository: RewardService
    ): AccountFacade {
        // UserSessionManager gets the four sources in declaration order, with the reward service
        // last.
        return UserSessionManager(
            deviceRepository,
            authenticationTokenRepository,
            userRepository,
            rewardRepository
        )
    }

    /**
     * Returns SessionFacade from app.playback.facade, built from player controls, auth and the
     * download repository.
     */
    fun provideSettingCacheUseCase(
        settingRepository: PlayerControls,
        authenticationTokenRepository: AuthRepository,
        cacheRepository: DownloadRepository
    ): SessionFacade {
        // PermissionsGateway takes player controls, auth and the download repository positionally,
        // in the order declared.
        return PermissionsGateway(settingRepository, authenticationTokenRepository, cacheRepository)
    }

    /**
     * Returns UserTagFacade from app.users.facade. SuggestionInteractor receives the user, profile
     * and tag sources in that order.
     */
    fun provideProfileTagEditUseCase(
        userRepository: UserRepository,
        profileRepository: ProfileService,
        tagRepository: TagSource,
    ): UserTagFacade {
        return SuggestionInteractor(userRepository, profileRepository, tagRepository)
    }

    /**
     * The qualified return type is there because UserFacade is already imported from
     * app.onboarding.facade.
     */
    fun provideSettingUserUseCase(
        settingRepository: PlayerControls, userRepository: UserRepository
    ): app.playback.facade.UserFacade {

        // SyncSettingsGateway receives the player controls first and the user repository second.
        return SyncSettingsGateway(settingRepository, userRepository)
    }

    /**
     * Returns the AlarmFacade, built by RingtoneInteractor from the stream, local and download
     * sources.
     */
    fun provideStreamRealmUseCase(
        streamRepository: StreamService,
        realmRepository: LocalDataStore,
        cacheRepository: DownloadRepository
    ): AlarmFacade {
        // RingtoneInteractor gets the stream service, then the local store, then the download
        // repository.
        return RingtoneInteractor(streamRepository, realmRepository, cacheRepository)
    }

    /**
     * Returns the PlaylistFacade from app.playlist.facade. providePlaylistOfflineUseCase returns
     * app.profile.data.PlaylistFacade, which is a different type.
     */
    fun provideSearchFeedUseCase(
        playlistRepository: PlaylistService,
        settingRepository: PlayerControls,
        deviceRepository: DeviceRepository,
        realmRepository: LocalDataStore,
        userRepository: UserRepository,
        authenticationTokenRepository: AuthRepository,
        profileRepository: ProfileService,
        cacheRepository: DownloadRepository,
    ): PlaylistFacade {
        // PlaylistGateway receives eight sources in declaration order. It starts with the playlist
        // service, has the profile service seventh and ends with the download repository.
        return PlaylistGateway(
            playlistRepository,
            settingRepository,
            deviceRepository,
            realmRepository,
            userRepository,
            authenticationTokenRepository,
            profileRepository,
            cacheRepository
        )
    }

    /**
     * The trackRepository parameter is qualified but is the same
     * app.data.repository.TrackRepository the import already names. The return type,
     * app.track.repository.TrackRepository, is a separate type.
     */
    fun provideAlbumSettingsUseCase(
        albumRepository: AlbumRepository,
        trackRepository: app.data.repository.TrackRepository,
        userRepository: UserRepository,
        deviceRepository: DeviceRepository,
        settingRepository: PlayerControls,
        cacheRepository: DownloadRepository,
        authenticationTokenRepository: AuthRepository,
        realmRepository: LocalDataStore,
        configuration: AppConfig
    ): app.track.repository.TrackRepository {
        // MusicLibraryImpl gets nine arguments in declaration order. The album source comes before
        // the track source, and AppConfig is last.
        return MusicLibraryImpl(
            albumRepository,
            trackRepository,
            userRepository,
            deviceRepository,
            settingRepository,
            cacheRepository,
            authenticationTokenRepository,
            realmRepository,
            configuration,
        )

    }

    /**
     * provideMessagingLoginUseCase and provideSearchPlaylistUseCase take the same eight
     * dependencies in this same order. Each result implements a different auth facade:
     * OtpVerificationFacade here.
     */
    fun provideFacebookLoginUseCase(
        userRepository: UserRepository,
        authenticationTokenRepository: AuthRepository,
        messagingTokenRepository: PreferenceRepository,
        realmRepository: LocalDataStore,
        deviceRepository: DeviceRepository,
        fbLoginManager: LoginManager,
        config: AppConfig,
        analytics: Analytics,
    ): OtpVerificationFacade {
        // AuthLoginRepository receives the eight sources unchanged and in order: user, auth,
        // preference, local store, device, LoginManager, AppConfig, Analytics.
        return AuthLoginRepository(
            userRepository,
            authenticationTokenRepository,
            messagingTokenRepository,
            realmRepository,
            deviceRepository,
            fbLoginManager,
            config,
            analytics
        )
    }

    /**
     * Returns ArtistTagFacade from app.tags.facade as a TagArtistProviderImpl built from the
     * TagSource alone.
     */
    fun provideTagSearchUseCase(
        tagRepository: TagSource,
    ): ArtistTagFacade {
        return TagArtistProviderImpl(
            tagRepository
        )
    }

    /**
     * Same dependency list and order as provideFacebookLoginUseCase. The result is exposed as the
     * PhoneVerificationFacade.
     */
    fun provideMessagingLoginUseCase(
        userRepository: UserRepository,
        authenticationTokenRepository: AuthRepository,
        messagingTokenRepository: PreferenceRepository,
        realmRepository: LocalDataStore,
        deviceRepository: DeviceRepository,
        fbLoginManager: LoginManager,
        config: AppConfig,
        analytics: Analytics,
    ): PhoneVerificationFacade {
        // AuthManager gets the same values in the same positions as AuthLoginRepository and
        // SocialAuthInteractor; only the class built and the interface returned differ.
        return AuthManager(
            userRepository,
            authenticationTokenRepository,
            messagingTokenRepository,
            realmRepository,
            deviceRepository,
            fbLoginManager,
            config,
            analytics
        )
    }

    /**
     * Takes the DailymotionRepository and AppConfig as its last two arguments.
     */
    fun provideArtistDailyMotionUseCase(
        artistRepository: ArtistRepository,
        stationRepository: StationService,
        cacheRepository: DownloadRepository,
        userRepository: UserRepository,
        deviceRepository: DeviceRepository,
        authenticationTokenRepository: AuthRepository,
        dailyMotionRepository: DailymotionRepository,
        configuration: AppConfig,
    ): ArtistService {
        // ArtistContentGateway receives eight arguments in declaration order: artist, station,
        // download repository, user, device, auth, then the DailymotionRepository and the config.
        return ArtistContentGateway(
            artistRepository,
            stationRepository,
            cacheRepository,
            userRepository,
            deviceRepository,
            authenticationTokenRepository,
            dailyMotionRepository,
            configuration,
        )

    }

    /**
     * Returns PodcastFacade through PodcastGateway. PodcastAdapter, used by
     * provideRealmCacheStoreUseCase, serves My Downloads instead.
     */
    fun providePodcastSettingsUseCase(
        podcastRepository: PodcastService,
        settingRepository: PlayerControls,
        userRepository: UserRepository,
        deviceRepository: DeviceRepository,
        realmRepository: LocalDataStore,
        cacheRepository: DownloadRepository,
        authenticationTokenRepository: AuthRepository,
    ): PodcastFacade {
        // PodcastGateway receives seven arguments in declaration order, with the podcast service
        // first and the auth repository last.
        return PodcastGateway(
            podcastRepository,
            settingRepository,
            userRepository,
            deviceRepository,
            realmRepository,
            cacheRepository,
            authenticationTokenRepository,
        )
    }


    /**
     * Returns AuthorFacade from app.podcast.facade as a PodcastAuthorGateway. The podcast service
     * is its only dependency.
     */
    fun providePodcastUseCase(
        podcastRepository: PodcastService,
    ): AuthorFacade {
        return PodcastAuthorGateway(
            podcastRepository,
        )
    }

    /**
     * Returns the CatalogFacade built from ten sources, including the DailymotionRepository as the
     * last argument.
     */
    fun provideArtistTrackSearchUseCase(
        artistRepository: ArtistRepository,
        albumRepository: AlbumRepository,
        playlistRepository: PlaylistService,
        stationRepository: StationService,
        trackRepository: TrackRepository,
        podcastRepository: PodcastService,
        tagRepository: TagSource,
        userRepository: UserRepository,
        authenticationTokenRepository: AuthRepository,
        dailyMotionRepository: DailymotionRepository,
    ): CatalogFacade {
        // MusicCatalogFacade receives ten arguments in declaration order. The TagSource is
        // seventh, between the podcast service and the user repository.
        return MusicCatalogFacade(
            artistRepository,
            albumRepository,
            playlistRepository,
            stationRepository,
            trackRepository,
            podcastRepository,
            tagRepository,
            userRepository,
            authenticationTokenRepository,
            dailyMotionRepository,
        )
    }

    /**
     * Returns AlbumTrackApi from app.library.api. The SearchService is the fourth argument.
     */
    fun provideUserPlaylistSearchUseCase(
        userRepository: UserRepository,
        playlistRepository: PlaylistService,
        albumRepository: AlbumRepository,
        searchRepository:SearchService
    ): AlbumTrackApi {
        // PlaylistSearchManager gets the user, playlist, album and search sources in parameter
        // order.
        return PlaylistSearchManager(userRepository, playlistRepository, albumRepository, searchRepository)
    }

    /**
     * ProfileDataFacade is the alias for app.profile.data.ProfileFacade. provideAuthTokenUseCase
     * returns app.account.facade.ProfileFacade.
     */
    fun providePremiumProfileUseCase(
        profileRepository: ProfileService,
    ): ProfileDataFacade {
        // ProfileGateway is built from the profile service alone.
        return ProfileGateway(profileRepository)
    }

    /**
     * Returns PlaylistTrackApi from app.library.api as a PlaylistApiManager, using only the
     * playlist service.
     */
    fun providePlaylistUseCase(
        playlistRepository: PlaylistService,
    ): PlaylistTrackApi {
        return PlaylistApiManager(
            playlistRepository,
        )
    }

    /**
     * The qualified return type is needed because PlaylistFacade is already imported from
     * app.playlist.facade.
     */
    fun providePlaylistOfflineUseCase(
        playlistRepository: PlaylistService
    ): app.profile.data.PlaylistFacade {
        // ProfilePlaylistGateway also depends on the playlist service alone, like
        // PlaylistApiManager in providePlaylistUseCase, but it is returned under a different
        // interface.
        return ProfilePlaylistGateway(
            playlistRepository,
        )
    }

    /**
     * Returns FacadeMarker from app.tags.facade, backed by the tag source alone.
     */
    fun provideTagLibraryUseCase(
        tagRepository: TagSource,
    ): FacadeMarker {
        // TagAdapter takes the TagSource as its only argument.
        return TagAdapter(
            tagRepository,
        )
    }

    /**
     * Returns PlaylistTagFacade as a PlaylistTagGateway. The playlist service goes first and the
     * TagSource second.
     */
    fun providePlaylistTagUseCase(
        playlistRepository: PlaylistService,
        tagRepository: TagSource
    ): PlaylistTagFacade {
        return PlaylistTagGateway(
            playlistRepository, tagRepository
        )
    }

    /**
     * Returns PlaylistLookupApi as a PlaylistLookup over the playlist service and the local store,
     * in that order.
     */
    fun providePlaylistRealmUseCase(
        playlistRepository: PlaylistService,
        realmRepository: LocalDataStore
    ): PlaylistLookupApi {
        return PlaylistLookup(playlistRepository, realmRepository)
    }

    /**
     * Returns app.data.facade.ContentFacade. UserContentFacade, returned by provideFeedUseCase, is
     * the alias for app.users.facade.ContentFacade.
     */
    fun provideRealmAlbumUseCase(
        realmRepository: LocalDataStore,
        albumRepository: AlbumRepository,
        settingRepository: PlayerControls,
        authenticationTokenRepository: AuthRepository,
        userRepository: UserRepository

    ): app.data.facade.ContentFacade {
        // RecentHistoryRepository gets the local store first, then album, player controls, auth
        // and user, in parameter order.
        return RecentHistoryRepository(
            realmRepository,
            albumRepository,
            settingRepository,
            authenticationTokenRepository,
            userRepository
        )
    }

    /**
     * Returns LibraryRepository. The thirteen arguments are positional and in declaration order,
     * so adding a source means changing both lists together.
     */
    fun provideDiscoveryUseCase(
        stationRepository: StationService,
        artistRepository: ArtistRepository,
        albumRepository: AlbumRepository,
        playlistRepository: PlaylistService,
        trackRepository: TrackRepository,
        userRepository: UserRepository,
        deviceRepository: DeviceRepository,
        settingRepository: PlayerControls,
        cacheRepository: DownloadRepository,
        realmRepository: LocalDataStore,
        authenticationTokenRepository: AuthRepository,
        profileRepository: ProfileService,
        podcastRepository: PodcastService,
    ): LibraryRepository {
        // Every position lines up. For example, the LocalDataStore is both the tenth parameter and
        // the tenth argument, and the ProfileService is twelfth in both lists.
        return OfflineProductManager(
            stationRepository,
            artistRepository,
            albumRepository,
            playlistRepository,
            trackRepository,
            userRepository,
            deviceRepository,
            settingRepository,
            cacheRepository,
            realmRepository,
            authenticationTokenRepository,
            profileRepository,
            podcastRepository
        )
    }


    /**
     * The FeedRepository comes first, then the catalog sources and the user repository last.
     */
    fun provideFeedUseCase(
        feedRepository: FeedRepository,
        stationRepository: StationService,
        artistRepository: ArtistRepository,
        albumRepository: AlbumRepository,
        playlistRepository: PlaylistService,
        profileRepository: ProfileService,
        trackRepository: TrackRepository,
        userRepository: UserRepository
    ): UserContentFacade {
        // FeedDataSource receives the eight sources in declaration order. The FeedRepository is
        // taken by no other provider in this class.
        return FeedDataSource(
            feedRepository,
            stationRepository,
            artistRepository,
            albumRepository,
            playlistRepository,
            profileRepository,
            trackRepository,
            userRepository
        )
    }

    /**
     * Takes DailyMotionConfiguration rather than the AppConfig the other providers receive.
     */
    fun provideShareUseCase(
        shareRepository: UrlResolver,
        playlistRepository: PlaylistService,
        cacheRepository: DownloadRepository,
        dailyMotionConfiguration: DailyMotionConfiguration,
    ): CoverImageStore {
        // ShareLinkGateway gets the UrlResolver first, then the playlist service, the download
        // repository and the DailyMotionConfiguration.
        return ShareLinkGateway(
            shareRepository,
            playlistRepository,
            cacheRepository,
            dailyMotionConfiguration
        )
    }

    /**
     * Returns ResendOtpFacade from app.auth.account as an EmailLookup built from the
     * UserRepository.
     */
    fun provideUserOnboardingUseCase(
        userRepository: UserRepository,
    ): ResendOtpFacade {
        return EmailLookup(userRepository)
    }

    /**
     * Needs the ContentSource that provideMediaUseCase returns. That object has to exist before
     * this one can be built.
     */
    fun provideShareContentUseCase(
        deviceRepository: DeviceRepository,
        stationRepository: StationService,
        artistRepository: ArtistRepository,
        albumRepository: AlbumRepository,
        playlistRepository: PlaylistService,
        podcastRepository: PodcastService,
        tagRepository: TagSource,
        shareRepository: UrlResolver,
        loadContentUseCase: ContentSource,
        authenticationTokenRepository: AuthRepository,
        dailyMotionRepository: DailymotionRepository,
    ): ExploreService {
        // ExploreDataSource gets eleven arguments in declaration order. The ContentSource is
        // ninth, after the UrlResolver and before the auth repository and the
        // DailymotionRepository.
        return ExploreDataSource(
            deviceRepository,
            stationRepository,
            artistRepository,
            albumRepository,
            playlistRepository,
            podcastRepository,
            tagRepository,
            shareRepository,
            loadContentUseCase,
            authenticationTokenRepository,
            dailyMotionRepository
        )
    }

    /**
     * RewardArchive is built from the reward service alone.
     */
    fun provideRewardMessageUseCase(
        rewardRepository: RewardService,
    ): RewardListFacade {
        return RewardArchive(rewardRepository)
    }

    /**
     * The ContentSource built here is the loadContentUseCase argument of
     * provideShareContentUseCase.
     */
    fun provideMediaUseCase(
        pageRepository: PageRepository,
        userRepository: UserRepository,
        authenticationTokenRepository: AuthRepository,
        config: AppConfig,
    ): ContentSource {
        // ContentGateway receives page, user, auth and AppConfig in parameter order. Each call
        // makes a new ContentSource, so ExploreService objects share one only if the caller passes
        // the same result to each.
        return ContentGateway(
            pageRepository,
            userRepository,
            authenticationTokenRepository,
            config
        )
    }

    /**
     * Same eight dependencies and order as provideFacebookLoginUseCase. The result is exposed as
     * the SignupFacade.
     */
    fun provideSearchPlaylistUseCase(
        userRepository: UserRepository,
        authenticationTokenRepository: AuthRepository,
        messagingTokenRepository: PreferenceRepository,
        realmRepository: LocalDataStore,
        deviceRepository: DeviceRepository,
        fbLoginManager: LoginManager,
        config: AppConfig,
        analytics: Analytics,
    ): SignupFacade {
        // SocialAuthInteractor receives the eight sources positionally in declaration order, with
        // the LoginManager sixth.
        return SocialAuthInteractor(
            userRepository,
            authenticationTokenRepository,
            messagingTokenRepository,
            realmRepository,
            deviceRepository,
            fbLoginManager,
            config,
            analytics
        )
    }

    /**
     * Returns app.auth.account.AccountFacade. It takes the same sources as the signup provider
     * except the LoginManager.
     */
    fun provideAuthRewardUseCase(
        userRepository: UserRepository,
        authenticationTokenRepository: AuthRepository,
        messagingTokenRepository: PreferenceRepository,
        realmRepository: LocalDataStore,
        deviceRepository: DeviceRepository,
        config: AppConfig,
        analytics: Analytics,
    ): app.auth.account.AccountFacade {
        // LoginUseCase gets seven arguments. Without a LoginManager, AppConfig moves up to sixth
        // and Analytics to seventh.
        return LoginUseCase(
            userRepository,
            authenticationTokenRepository,
            messagingTokenRepository,
            realmRepository,
            deviceRepository,
            config,
            analytics,
        )
    }

    /**
     * provideSearchAdUseCase passes the same six sources in this order and adds AppConfig at the
     * end.
     */
    fun provideSearchProductUseCase(
        searchRepository: SearchService,
        userRepository: UserRepository,
        trackRepository: TrackRepository,
        podcastRepository: PodcastService,
        albumRepository: AlbumRepository,
        authenticationTokenRepository: AuthRepository,
    ): MediaSearchApi {
        // SearchMediaSource receives search, user, track, podcast, album and auth in parameter
        // order.
        return SearchMediaSource(
            searchRepository,
            userRepository,
            trackRepository,
            podcastRepository,
            albumRepository,
            authenticationTokenRepository
        )
    }

    /**
     * Returns app.account.facade.ProfileFacade. The AuthService is passed ahead of the user and
     * token repositories.
     */
    fun provideAuthTokenUseCase(
        tpAuthenticationRepository: AuthService,
        userRepository: UserRepository,
        authenticationTokenRepository: AuthRepository,
        deviceRepository: DeviceRepository,
        realmRepository: LocalDataStore,
        messagingTokenRepository: PreferenceRepository,
        analytics: Analytics,
    ): ProfileFacade {
        // ThirdPartyAuth receives seven arguments in declaration order, ending with the preference
        // repository and Analytics. No AppConfig or LoginManager is passed.
        return ThirdPartyAuth(
            tpAuthenticationRepository,
            userRepository,
            authenticationTokenRepository,
            deviceRepository,
            realmRepository,
            messagingTokenRepository,
            analytics
        )
    }

    /**
     * Returns SearchRepository from app.search as a SearchFacade. The first six parameters match
     * provideSearchProductUseCase, and AppConfig is the seventh.
     */
    fun provideSearchAdUseCase(
        searchRepository: SearchService,
        userRepository: UserRepository,
        trackRepository: TrackRepository,
        podcastRepository: PodcastService,
        albumRepository: AlbumRepository,
        authenticationTokenRepository: AuthRepository,
        configuration: AppConfig,
    ): SearchRepository {
        return SearchFacade(
            searchRepository,
            userRepository,
            trackRepository,
            podcastRepository,
            albumRepository,
            authenticationTokenRepository,
            configuration
        )
    }

    /**
     * Returns app.auth.account.OtpFacade. Unlike the signup and phone verification providers, the
     * AuthService goes second and no AppConfig is passed.
     */
    fun provideAuthFacebookUseCase(
        userRepository: UserRepository,
        tpAuthenticationRepository: AuthService,
        authenticationTokenRepository: AuthRepository,
        messagingTokenRepository: PreferenceRepository,
        realmRepository: LocalDataStore,
        deviceRepository: DeviceRepository,
        fbLoginManager: LoginManager,
        analytics: Analytics,
    ): app.auth.account.OtpFacade {
        // LoginInteractor gets eight positional arguments in declaration order, with the
        // LoginManager seventh and Analytics eighth.
        return LoginInteractor(
            userRepository,
            tpAuthenticationRepository,
            authenticationTokenRepository,
            messagingTokenRepository,
            realmRepository,
            deviceRepository,
            fbLoginManager,
            analytics
        )
    }

    /**
     * The arguments are named, so the UserPreferences constructor can reorder its parameters
     * without these values binding to the wrong slots.
     */
    fun provideCacheUserUseCase(
        userRepository: UserRepository, cacheRepository: DownloadRepository,
        settingRepository: PlayerControls, deviceRepository: DeviceRepository,
        realmRepository: LocalDataStore
    ): AccountSettingsFacade {
        return UserPreferences(
            userRepository = userRepository,
            cacheRepository = cacheRepository,
            settingRepository = settingRepository,
            deviceRepository = deviceRepository,
            realmRepository = realmRepository
        )
    }

    /**
     * Returns DeedoWebViewFacade from app.account.facade as a DeedoIdSource built from the
     * UserRepository.
     */
    fun provideUserLocalUseCase(
        userRepository: UserRepository
    ): DeedoWebViewFacade {
        return DeedoIdSource(userRepository)
    }


    /**
     * The argument order is not the parameter order here: versionRepository goes first and
     * authTokenRepository fourth. It must follow the OnboardingInteractor constructor, not this list.
     */
    fun provideAppStartupUseCase(
        authTokenRepository: AuthRepository,
        versionRepository: VersionRepository,
        userRepository: UserRepository,
        deviceRepository: DeviceRepository,
        messagingTokenRepository: PreferenceRepository,
        settingRepository: PlayerControls,
        translationRepository: TranslationRepository,
        appImageRepository: AppImageRepository,
        realmRepository: LocalDataStore,
        analytics: Analytics,
        config: AppConfig,
        imageManager: ImageManager,
    ): OnboardingFacade {
        // Mapped by position: parameter 1 (auth) becomes argument 4, parameter 2 (version)
        // argument 1, parameter 3 (user) argument 2, parameter 4 (device) argument 5, and
        // parameter 5 (preference) argument 3. From the player controls at position 6 through the
        // ImageManager at 12, parameter and argument positions match.
        return OnboardingInteractor(
            versionRepository,
            userRepository,
            messagingTokenRepository,
            authTokenRepository,
            deviceRepository,
            settingRepository,
            translationRepository,
            appImageRepository,
            realmRepository,
            analytics,
            config,
            imageManager
        )
    }

    /**
     * Returns DmVideoRepository, backed only by the DailymotionRepository.
     */
    fun provideDailyMotionUseCase(
        dailyMotionRepository: DailymotionRepository
    ): DmVideoRepository {
        // DailyMotionMediaSource wraps the DailymotionRepository, which is its only argument.
        return DailyMotionMediaSource(
            dailyMotionRepository
        )
    }

    /**
     * Returns the StationFacade from app.station.overview.facade. The station service, player
     * controls and user repository go to StationActionsImpl in that order.
     */
    fun provideStationSettingUseCase(
        stationRepository: StationService, settingRepository: PlayerControls,
        userRepository: UserRepository
    ): StationFacade {
        return StationActionsImpl(
            stationRepository,
            settingRepository,
            userRepository
        )
    }

    /**
     * Returns the TrackFacade from app.alarm.facade, not from the playback packages.
     */
    fun provideTrackUseCase(trackRepository: TrackRepository): TrackFacade {
        // TrackPager takes the app.data.repository TrackRepository as its only argument.
        return TrackPager(trackRepository)
    }

    /**
     * Returns MusicPlayerFacade. It is the only provider here that receives the AdRepository.
     */
    fun providePlayerUseCase(
        streamRepository: StreamService,
        authenticationTokenRepository: AuthRepository,
        stationRepository: StationService,
        userRepository: UserRepository,
        deviceRepository: DeviceRepository,
        realmRepository: LocalDataStore,
        albumRepository: AlbumRepository,
        trackRepository: TrackRepository,
        cacheRepository: DownloadRepository,
        settingRepository: PlayerControls,
        adRepository: AdRepository,
        config: AppConfig,
        analytics: Analytics,
    ): MusicPlayerFacade {
        // PlayerGateway receives thirteen arguments in declaration order: the stream service
        // first, the AdRepository eleventh, then AppConfig and Analytics.
        return PlayerGateway(
            streamRepository,
            authenticationTokenRepository,
            stationRepository,
            userRepository,
            deviceRepository,
            realmRepository,
            albumRepository,
            trackRepository,
            cacheRepository,
            settingRepository,
            adRepository,
            config,
            analytics
        )
    }

    /**
     * Returns EditProfileFacade from app.account.facade2. ProfileUpdater gets the UserRepository
     * alone.
     */
    fun provideUserConfigUseCase(userRepository: UserRepository): EditProfileFacade {
        return ProfileUpdater(userRepository);

    }

    /**
     * Named arguments tie each source to its PackageInteractor parameter, whatever order the
     * constructor declares.
     */
    fun provideTagPackageUseCase(
        packageRepository: PackagesRepository, deviceRepository: DeviceRepository,
        userRepository: UserRepository, authenticationTokenRepository: AuthRepository,
        termsAndConditionsRepository: TermsRepository,
        config: AppConfig
    ): PackageRepository {
        // PackageInteractor gets the packages, device, user, auth and terms repositories plus
        // AppConfig, each bound by name.
        return PackageInteractor(
            packageRepository = packageRepository,
            deviceRepository = deviceRepository,
            userRepository = userRepository,
            authenticationTokenRepository = authenticationTokenRepository,
            termsAndConditionsRepository = termsAndConditionsRepository,
            config = config
        )
    }

    /**
     * Returns LoginFacade. It takes no LoginManager; the AuthService is passed second.
     */
    fun provideAuthAnalyticsUseCase(
userRepository: UserRepository, tpAuthenticationRepository: AuthService,
authenticationTokenRepository: AuthRepository,
messagingTokenRepository: PreferenceRepository,
realmRepository: LocalDataStore,
deviceRepository: DeviceRepository,
 config: AppConfig,
analytics: Analytics
    ): LoginFacade {
        // EmailLogin receives eight arguments in declaration order. It matches
        // provideAuthFacebookUseCase up to the device repository, then takes AppConfig where that
        // one takes the LoginManager.
        return EmailLogin(
            userRepository,
            tpAuthenticationRepository,
            authenticationTokenRepository,
            messagingTokenRepository,
            realmRepository,
            deviceRepository,
            config,
            analytics
        )
    }


    /**
     * Named arguments, as in provideTagPackageUseCase, so the PurchaseInteractor constructor order
     * does not matter here.
     */
    fun provideDevicePackageUseCase(
        userRepository: UserRepository, deviceRepository: DeviceRepository,
        packageRepository: PackagesRepository
    ): PurchaseRepository {
        // PurchaseInteractor is given the user, device and packages repositories by name. The
        // result is the PurchaseRepository from app.billing.api.
        return PurchaseInteractor(
            userRepository = userRepository,
            deviceRepository = deviceRepository,
            packageRepository = packageRepository,
        )
    }

    /**
     * Returns PasswordResetFacade, built from the AuthService, the user repository and AppConfig.
     */
    fun provideAuthTpUseCase(
        tpAuthenticationRepository: AuthService,
        userRepository: UserRepository,
        config: AppConfig
    ): PasswordResetFacade {
        // AuthenticationAdapter receives the AuthService, then the user repository, then
        // AppConfig.
        return AuthenticationAdapter(
            tpAuthenticationRepository,
            userRepository,
            config
        )
    }

    /**
     * Returns AccountRepository from app.billing.api. It takes the PackagesRepository alongside
     * the login dependencies, but no LoginManager.
     */
    fun provideTokenDeviceUseCase(
        authenticationTokenRepository: AuthRepository,
        deviceRepository: DeviceRepository,
        userRepository: UserRepository,
        messagingTokenRepository: PreferenceRepository,
        realmRepository: LocalDataStore,
        packageRepository: PackagesRepository,
        config: AppConfig,
        analytics: Analytics,
    ): AccountRepository {
        // LoginFlow receives eight arguments in declaration order. It starts with auth and device
        // rather than the user repository, and the PackagesRepository is sixth.
        return LoginFlow(
            authenticationTokenRepository,
            deviceRepository,
            userRepository,
            messagingTokenRepository,
            realmRepository,
            packageRepository,
            config,
            analytics
        )
    }

}
