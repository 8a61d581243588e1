/*
 * Exposes the app's per-build settings as typed getters: strings for backend and store addresses,
 * enum values for the carousel layout, and booleans for feature, flow, layout and region switches.
 * The constructor captures the application's Resources once. After that, every getter goes through
 * one of two private helpers: text for string resources and flag for boolean resources. There is
 * no other state and no call order beyond constructing first. Values are never cached: each call
 * reads Resources again and returns whatever the current resource configuration resolves. Many
 * getters read the same resource id, so changing one setting moves every getter that shares it.
 */
package com.galraro.application.config;

import android.content.Context;
import android.content.res.Resources;

import com.galraro.data.page.model.CarouselPageIndicatorAlignment;
import com.galraro.data.page.model.CarouselPageIndicatorPosition;
import com.galraro.data.page.model.CarouselType;

import io.deedo.deedomusic.R;

/**
 * The app's build settings: which features, flows and layouts this brand uses, and where its
 * backend is. Every value is a plain setting in res/values/config.xml, read through the Context.
 * Several names read the same setting, as the callers spell them.
 */
public class AppConfig {

    /**
     * The only state. It is set once in the constructor and never reassigned; the Context passed
     * in is not itself stored.
     */
    private final Resources resources;

    /**
     * Goes through getApplicationContext, so the resources come from the application rather than
     * from whatever Activity or Service was passed. A null context throws NullPointerException
     * here, not at the first getter.
     */
    public AppConfig(Context context) {
        resources = context.getApplicationContext().getResources();
    }

    /**
     * Every boolean getter comes through here. Resources.getBoolean resolves the id against the
     * current configuration on each call. It throws Resources.NotFoundException if the id does not
     * name a boolean resource, so a setting stored with the wrong type fails at the call, not at
     * startup.
     */
    private boolean flag(int id) {
        return resources.getBoolean(id);
    }

    /**
     * Used by the string getters and by the three enum parsers below. Resources.getString returns
     * the resolved text and throws Resources.NotFoundException for an id it cannot resolve. The
     * text is returned exactly as stored, with no trimming or validation.
     */
    private String text(int id) {
        return resources.getString(id);
    }

    /**
     * getApiBaseUrl and getBaseUrl read the same string and always return identical text. The
     * secondary base URL is a separate setting.
     */
    public String getApiBaseUrl() { return text(R.string.config_api_base_url); }
    public String getBaseUrl() { return text(R.string.config_api_base_url); }
    public String getSecondaryBaseUrl() { return text(R.string.config_secondary_base_url); }
    public String getApplicationId() { return text(R.string.config_application_id); }
    public String getStoreId() { return text(R.string.config_store_id); }
    public String getStoreUrl() { return text(R.string.config_store_url); }
    /**
     * getRatingUrl reads the same string as getStoreUrl. The store link and the rating link can
     * only differ if one of them is given its own resource.
     */
    public String getRatingUrl() { return text(R.string.config_store_url); }
    public String getMsisdnUrl() { return text(R.string.config_msisdn_url); }
    public String getExternalUrl() { return text(R.string.config_external_url); }
    public String getPageBackgroundUrl() { return text(R.string.config_page_background_url); }
    /**
     * backgroundImage reads the same string as getPageBackgroundUrl.
     */
    public String backgroundImage() { return text(R.string.config_page_background_url); }
    public String revenueCatGroupId() { return text(R.string.config_revenuecat_group_id); }
    public String getAppLauncher() { return text(R.string.config_app_launcher); }
    /**
     * The four carousel-type getters here parse one string with Enum.valueOf, which matches the
     * constant name exactly, case included. A stored value that names no constant throws
     * IllegalArgumentException on every call of every one of these four getters.
     */
    public CarouselType getCarouselType() { return CarouselType.valueOf(text(R.string.config_carousel_type)); }
    public CarouselType getLayoutStyle() { return CarouselType.valueOf(text(R.string.config_carousel_type)); }
    public CarouselType getLayoutConfig() { return CarouselType.valueOf(text(R.string.config_carousel_type)); }
    public CarouselType getUiConfig() { return CarouselType.valueOf(text(R.string.config_carousel_type)); }
    /**
     * Indicator position and alignment are parsed the same way from their own strings. The same
     * exact-name rule and the same exception on a mismatch apply.
     */
    public CarouselPageIndicatorPosition getCarouselIndicatorPosition() { return CarouselPageIndicatorPosition.valueOf(text(R.string.config_carousel_indicator_position)); }
    public CarouselPageIndicatorAlignment getCarouselIndicatorAlignment() { return CarouselPageIndicatorAlignment.valueOf(text(R.string.config_carousel_indicator_alignment)); }

    /**
     * Getters that pass the same id return the same value on every call, so flipping that one
     * resource changes all of them together. Six getters here, k0 among them, read the artists
     * flag, and isNsfwEnabled further down reads it too.
     */
    public boolean isArtistsEnabled() { return flag(R.bool.config_artists_enabled); }
    public boolean isArtistEnabled() { return flag(R.bool.config_artists_enabled); }
    public boolean enableArtists() { return flag(R.bool.config_artists_enabled); }
    public boolean enableArtistsList() { return flag(R.bool.config_artists_enabled); }
    public boolean hasArtists() { return flag(R.bool.config_artists_enabled); }
    public boolean k0() { return flag(R.bool.config_artists_enabled); }

    /**
     * Eight getters read the albums flag, including the navigation and sync ones, so album
     * navigation and album sync switch with albums. enableShowAlbums further down reads the
     * story-layout flag instead.
     */
    public boolean isAlbumsEnabled() { return flag(R.bool.config_albums_enabled); }
    public boolean isAlbumEnabled() { return flag(R.bool.config_albums_enabled); }
    public boolean enableAlbums() { return flag(R.bool.config_albums_enabled); }
    public boolean hasAlbums() { return flag(R.bool.config_albums_enabled); }
    public boolean m() { return flag(R.bool.config_albums_enabled); }
    public boolean isAlbumNavigable() { return flag(R.bool.config_albums_enabled); }
    public boolean isAlbumNavigationEnabled() { return flag(R.bool.config_albums_enabled); }
    public boolean getAlbumSyncEnabled() { return flag(R.bool.config_albums_enabled); }

    /**
     * This is a separate flag from the albums one. All five getters here follow it, direct play
     * included, so album flow can be on while albums are off, and the reverse.
     */
    public boolean isAlbumFlowEnabled() { return flag(R.bool.config_album_flow_enabled); }
    public boolean isAlbumQuickViewEnabled() { return flag(R.bool.config_album_flow_enabled); }
    public boolean isInlineAlbumEnabled() { return flag(R.bool.config_album_flow_enabled); }
    public boolean z1() { return flag(R.bool.config_album_flow_enabled); }
    public boolean isDirectPlayEnabled() { return flag(R.bool.config_album_flow_enabled); }

    /**
     * Eight getters read the playlists flag, covering user, public and profile playlists alike;
     * isNsfgEnabled below reads it too. enableShowPlaylists reads the playlists-as-mixes flag
     * instead.
     */
    public boolean isPlaylistsEnabled() { return flag(R.bool.config_playlists_enabled); }
    public boolean isPlaylistEnabled() { return flag(R.bool.config_playlists_enabled); }
    public boolean enablePlaylists() { return flag(R.bool.config_playlists_enabled); }
    public boolean hasPlaylists() { return flag(R.bool.config_playlists_enabled); }
    public boolean h() { return flag(R.bool.config_playlists_enabled); }
    public boolean isUserPlaylistsEnabled() { return flag(R.bool.config_playlists_enabled); }
    public boolean isPublicPlaylistsEnabled() { return flag(R.bool.config_playlists_enabled); }
    public boolean isProfilePlaylistsEnabled() { return flag(R.bool.config_playlists_enabled); }

    /**
     * Nine getters read the stations flag, among them the station description and station type
     * toggles; isLocationEnabled further down reads it as well. getStationsEnabled is not in this
     * group: it reads the playlists-as-stations flag.
     */
    public boolean isStationsEnabled() { return flag(R.bool.config_stations_enabled); }
    public boolean isStationEnabled() { return flag(R.bool.config_stations_enabled); }
    public boolean enableStations() { return flag(R.bool.config_stations_enabled); }
    public boolean hasStations() { return flag(R.bool.config_stations_enabled); }
    public boolean b1() { return flag(R.bool.config_stations_enabled); }
    public boolean getStationDescriptionsEnabled() { return flag(R.bool.config_stations_enabled); }
    public boolean showStationDescription() { return flag(R.bool.config_stations_enabled); }
    public boolean showStationType() { return flag(R.bool.config_stations_enabled); }
    public boolean deleteMe_enableCarousel() { return flag(R.bool.config_stations_enabled); }

    /**
     * Four getters read the podcasts flag. isPodcastMode, isPodcastSeeAllEnabled and
     * isPodcastDialogEnabled read other flags, so turning podcasts off does not change them.
     */
    public boolean isPodcastsEnabled() { return flag(R.bool.config_podcasts_enabled); }
    public boolean isPodcastEnabled() { return flag(R.bool.config_podcasts_enabled); }
    public boolean enablePodcasts() { return flag(R.bool.config_podcasts_enabled); }
    public boolean V0() { return flag(R.bool.config_podcasts_enabled); }

    /**
     * Eight getters read the videos flag, including playback permission and the video artist and
     * details toggles. isVideoPlaylistEnabled and shouldFilterVideos read the playlist-type-icon
     * flag instead.
     */
    public boolean isVideosEnabled() { return flag(R.bool.config_videos_enabled); }
    public boolean isVideoEnabled() { return flag(R.bool.config_videos_enabled); }
    public boolean enableVideos() { return flag(R.bool.config_videos_enabled); }
    public boolean l1() { return flag(R.bool.config_videos_enabled); }
    public boolean isVideoPlaybackAllowed() { return flag(R.bool.config_videos_enabled); }
    public boolean showVideoArtist() { return flag(R.bool.config_videos_enabled); }
    public boolean getVideoArtistVisible() { return flag(R.bool.config_videos_enabled); }
    public boolean showVideoDetails() { return flag(R.bool.config_videos_enabled); }

    /**
     * Four getters read the songs flag. enableShowTracksTab is separate and follows the
     * download-tabs flag.
     */
    public boolean isSongsEnabled() { return flag(R.bool.config_songs_enabled); }
    public boolean enableTracks() { return flag(R.bool.config_songs_enabled); }
    public boolean p0() { return flag(R.bool.config_songs_enabled); }
    public boolean isMySongsEnabled() { return flag(R.bool.config_songs_enabled); }

    /**
     * isLiveEnabled and isLiveOnly read independent flags. Nothing here makes live-only imply
     * live-enabled, so a caller that needs both must check both.
     */
    public boolean isLiveEnabled() { return flag(R.bool.config_live_enabled); }

    public boolean isLiveOnly() { return flag(R.bool.config_live_only); }
    public boolean x1() { return flag(R.bool.config_live_only); }

    /**
     * Nine getters read the profiles flag, from the follow button and follower count to tags,
     * connect and discover. isFollowIconEnabled is not among them; it reads the header-icons flag.
     */
    public boolean isProfilesEnabled() { return flag(R.bool.config_profiles_enabled); }
    public boolean isProfileActivityEnabled() { return flag(R.bool.config_profiles_enabled); }
    public boolean isFollowButtonEnabled() { return flag(R.bool.config_profiles_enabled); }
    public boolean isFollowerCountEnabled() { return flag(R.bool.config_profiles_enabled); }
    public boolean showFollowerCount() { return flag(R.bool.config_profiles_enabled); }
    public boolean isActivityFeedEnabled() { return flag(R.bool.config_profiles_enabled); }
    public boolean isTagsEnabled() { return flag(R.bool.config_profiles_enabled); }
    public boolean isConnectEnabled() { return flag(R.bool.config_profiles_enabled); }
    public boolean isDiscoverEnabled() { return flag(R.bool.config_profiles_enabled); }

    /**
     * Six getters read the verified-tick flag. It is independent of the profiles flag, so the tick
     * setting can be true while profiles are off.
     */
    public boolean isVerifiedTickEnabled() { return flag(R.bool.config_verified_tick_enabled); }
    public boolean showProfileTick() { return flag(R.bool.config_verified_tick_enabled); }
    public boolean getProfileTickVisible() { return flag(R.bool.config_verified_tick_enabled); }
    public boolean showVerifiedProfile() { return flag(R.bool.config_verified_tick_enabled); }
    public boolean showVerifiedProfileTick() { return flag(R.bool.config_verified_tick_enabled); }
    public boolean showVerifiedTick() { return flag(R.bool.config_verified_tick_enabled); }

    /**
     * isFeatureEnabled and F read the my-music flag. isMyMusicTab further down reads the
     * library-tabs flag instead.
     */
    public boolean isMyMusicEnabled() { return flag(R.bool.config_my_music_enabled); }
    public boolean isFeatureEnabled() { return flag(R.bool.config_my_music_enabled); }
    public boolean F() { return flag(R.bool.config_my_music_enabled); }

    /**
     * Seven getters read the downloads flag: offline mode, deleting downloads, clearing the cache
     * and including tokens all switch with downloads.
     */
    public boolean isDownloadsEnabled() { return flag(R.bool.config_downloads_enabled); }
    public boolean isOfflineEnabled() { return flag(R.bool.config_downloads_enabled); }
    public boolean isOfflineModeEnabled() { return flag(R.bool.config_downloads_enabled); }
    public boolean isDownloadAllowed() { return flag(R.bool.config_downloads_enabled); }
    public boolean isDeleteDownloadsEnabled() { return flag(R.bool.config_downloads_enabled); }
    public boolean isClearCacheEnabled() { return flag(R.bool.config_downloads_enabled); }
    public boolean isIncludeTokensEnabled() { return flag(R.bool.config_downloads_enabled); }

    /**
     * Both spellings of favorites read one flag, and so do the sync and like getters.
     * isFavsEnabled and isFavsTab below read the library-tabs flag.
     */
    public boolean isFavoritesEnabled() { return flag(R.bool.config_favorites_enabled); }
    public boolean isFavoritesSyncEnabled() { return flag(R.bool.config_favorites_enabled); }
    public boolean isLikeEnabled() { return flag(R.bool.config_favorites_enabled); }
    public boolean isFavouritesEnabled() { return flag(R.bool.config_favorites_enabled); }

    /**
     * isMixesEnabled and showsMixes read different flags. showsMixes follows the
     * playlists-as-mixes flag, which getIsPlaylistsAsMixes further down also reads.
     */
    public boolean isMixesEnabled() { return flag(R.bool.config_mixes_enabled); }
    public boolean showsMixes() { return flag(R.bool.config_playlists_as_mixes); }

    /**
     * Five getters read the sharing flag, short URLs included.
     */
    public boolean isShareEnabled() { return flag(R.bool.config_sharing_enabled); }
    public boolean isSharingEnabled() { return flag(R.bool.config_sharing_enabled); }
    public boolean getCanShareProduct() { return flag(R.bool.config_sharing_enabled); }
    public boolean isSocialFeatureEnabled() { return flag(R.bool.config_sharing_enabled); }
    public boolean isShortUrlEnabled() { return flag(R.bool.config_sharing_enabled); }

    /**
     * The product, track and search-result action menus all follow one flag.
     */
    public boolean getCanUseProductActions() { return flag(R.bool.config_product_actions_enabled); }
    public boolean isProductMenuEnabled() { return flag(R.bool.config_product_actions_enabled); }
    public boolean isTrackMenuEnabled() { return flag(R.bool.config_product_actions_enabled); }
    public boolean isSearchResultActionsEnabled() { return flag(R.bool.config_product_actions_enabled); }

    public boolean isSearchEnabled() { return flag(R.bool.config_search_enabled); }

    public boolean isDailyMotionEnabled() { return flag(R.bool.config_dailymotion_enabled); }

    /**
     * These four getters return the build's login flag. It is a resource value, not the state of
     * any session, so the result is the same before and after a sign-in.
     */
    public boolean isLoggedIn() { return flag(R.bool.config_login_enabled); }
    public boolean l0() { return flag(R.bool.config_login_enabled); }
    public boolean isSignedIn() { return flag(R.bool.config_login_enabled); }
    public boolean isLoginEnabled() { return flag(R.bool.config_login_enabled); }

    /**
     * hideUserDetails reads the guest flag, so it returns true exactly when isGuest does. Like the
     * login flag, this is a resource value, not account state.
     */
    public boolean isGuest() { return flag(R.bool.config_guest); }
    public boolean hideUserDetails() { return flag(R.bool.config_guest); }

    /**
     * isEmailVerified reads the email-verification setting, not a verification result, so it gives
     * the same answer for every user.
     */
    public boolean isEmailVerificationEnabled() { return flag(R.bool.config_email_verification_enabled); }
    public boolean isEmailVerified() { return flag(R.bool.config_email_verification_enabled); }

    /**
     * Phone verification and phone-number entry share one flag.
     */
    public boolean isPhoneVerified() { return flag(R.bool.config_phone_verified); }
    public boolean isPhoneNumberEnabled() { return flag(R.bool.config_phone_verified); }

    /**
     * Third-party login, social login and web-based password reset all switch together on one
     * flag. The third-party profile flag just below is separate.
     */
    public boolean enableThirdPartyLogin() { return flag(R.bool.config_third_party_login); }
    public boolean useTpAuthentication() { return flag(R.bool.config_third_party_login); }
    public boolean isSocialLogin() { return flag(R.bool.config_third_party_login); }
    public boolean isWebForgotPassword() { return flag(R.bool.config_third_party_login); }

    /**
     * hasLocalizedGdprText reads the third-party-profile flag, so it cannot be set apart from it.
     */
    public boolean usesThirdPartyProfile() { return flag(R.bool.config_third_party_profile); }
    public boolean isTpProfileEnabled() { return flag(R.bool.config_third_party_profile); }
    public boolean hasLocalizedGdprText() { return flag(R.bool.config_third_party_profile); }

    /**
     * isGoPremiumStyleEnabled reads the same flag as isDeedoWebEnabled.
     */
    public boolean isDeedoWebEnabled() { return flag(R.bool.config_deedo_web_enabled); }
    public boolean isGoPremiumStyleEnabled() { return flag(R.bool.config_deedo_web_enabled); }

    /**
     * Primary partner and secondary partner are two independent flags. Nothing here stops both, or
     * neither, from being true, so code that picks one must decide the order itself.
     */
    public boolean isPrimaryPartner() { return flag(R.bool.config_primary_partner); }

    public boolean isSecondaryPartner() { return flag(R.bool.config_secondary_partner); }

    /**
     * z, o0 and E0 each read their own login-selection flag, with no check that only one is set.
     * o0 shares its flag with the getter just below it.
     */
    public boolean z() { return flag(R.bool.config_deedo_login_selection); }

    public boolean o0() { return flag(R.bool.config_plern_login_selection); }
    public boolean isPlernLoginEnabled() { return flag(R.bool.config_plern_login_selection); }

    public boolean E0() { return flag(R.bool.config_rich_login_selection); }

    /**
     * A1 and Y0 each read a flag that no other getter reads.
     */
    public boolean A1() { return flag(R.bool.config_white_accept_button); }

    public boolean Y0() { return flag(R.bool.config_splash_overlay); }

    /**
     * OTP has its own flag, separate from the MSISDN login flag below.
     */
    public boolean isOtpEnabled() { return flag(R.bool.config_otp_enabled); }

    /**
     * isPrimaryFlow reads the MSISDN login flag, so it returns true exactly when
     * isMsisdnLoginEnabled does.
     */
    public boolean isMsisdnLoginEnabled() { return flag(R.bool.config_msisdn_login_enabled); }
    public boolean isPrimaryFlow() { return flag(R.bool.config_msisdn_login_enabled); }

    /**
     * Language selection follows the multi-language flag. The English-only and language-variant
     * flags near the end are read independently and are not checked against this one.
     */
    public boolean isMultiLanguage() { return flag(R.bool.config_multi_language); }
    public boolean isLanguageSelectionEnabled() { return flag(R.bool.config_multi_language); }

    /**
     * Onboarding, subscription-required, premium and premium-unlocked are four separate flags with
     * one getter each. None of them is derived from another.
     */
    public boolean isOnboardingRequired() { return flag(R.bool.config_onboarding_required); }

    public boolean isSubscriptionRequired() { return flag(R.bool.config_subscription_required); }

    public boolean isPremium() { return flag(R.bool.config_premium); }

    public boolean isPremiumUnlocked() { return flag(R.bool.config_premium_unlocked); }

    /**
     * isPremiumHidden reads the trial flag, so premium is hidden exactly while isTrialActive
     * returns true. Both return a build setting; no time check happens here.
     */
    public boolean isTrialActive() { return flag(R.bool.config_trial_active); }
    public boolean isPremiumHidden() { return flag(R.bool.config_trial_active); }

    public boolean isRestricted() { return flag(R.bool.config_restricted); }

    /**
     * Four getters read the paywall flag: paywall, subscription and plans. It is distinct from the
     * flag behind isSubscriptionRequired, so a build can require a subscription while this flag is
     * off.
     */
    public boolean isPayWallEnabled() { return flag(R.bool.config_paywall_enabled); }
    public boolean showPayWall() { return flag(R.bool.config_paywall_enabled); }
    public boolean isSubscriptionEnabled() { return flag(R.bool.config_paywall_enabled); }
    public boolean isPlansEnabled() { return flag(R.bool.config_paywall_enabled); }

    /**
     * Premium v2 has its own flag; isPremium and isPremiumUnlocked do not read it.
     */
    public boolean isPremiumV2Enabled() { return flag(R.bool.config_premium_v2_enabled); }

    /**
     * Primary-upgrade-only and payment options both follow the store-upgrade flag.
     */
    public boolean isPrimaryUpgradeOnly() { return flag(R.bool.config_store_upgrade_enabled); }
    public boolean isPaymentOptionsEnabled() { return flag(R.bool.config_store_upgrade_enabled); }

    /**
     * The HMAC flag and the user-id parameter flag below each have a single getter.
     */
    public boolean isHmacEnabled() { return flag(R.bool.config_hmac_enabled); }

    public boolean isUserIdParamEnabled() { return flag(R.bool.config_user_id_param_enabled); }

    /**
     * The external-subscribe getter and its legacy counterpart read the same flag, so they cannot
     * disagree.
     */
    public boolean isExternalSubscribeEnabled() { return flag(R.bool.config_external_subscribe_enabled); }
    public boolean isExternalSubscribeLegacyEnabled() { return flag(R.bool.config_external_subscribe_enabled); }

    /**
     * The next three pairs are each one flag under two spellings, one with the is prefix and one
     * without.
     */
    public boolean isRevenueCatEnabled() { return flag(R.bool.config_revenuecat_enabled); }
    public boolean revenueCatEnabled() { return flag(R.bool.config_revenuecat_enabled); }

    public boolean isCrashlyticsEnabled() { return flag(R.bool.config_crashlytics_enabled); }
    public boolean crashlyticsEnabled() { return flag(R.bool.config_crashlytics_enabled); }

    public boolean isAppsFlyerEnabled() { return flag(R.bool.config_appsflyer_enabled); }
    public boolean appsFlyerEnabled() { return flag(R.bool.config_appsflyer_enabled); }

    public boolean isAdMobEnabled() { return flag(R.bool.config_admob_enabled); }

    /**
     * Nine getters read the rewards flag: redeem, vouchers, promo codes, message refresh and
     * messages all switch with rewards.
     */
    public boolean isRewardsEnabled() { return flag(R.bool.config_rewards_enabled); }
    public boolean isRewardEnabled() { return flag(R.bool.config_rewards_enabled); }
    public boolean isRewardTabEnabled() { return flag(R.bool.config_rewards_enabled); }
    public boolean isListeningRewardsEnabled() { return flag(R.bool.config_rewards_enabled); }
    public boolean isRedeemEnabled() { return flag(R.bool.config_rewards_enabled); }
    public boolean isVoucherHiddenUntilRedeemed() { return flag(R.bool.config_rewards_enabled); }
    public boolean isMessageRefreshEnabled() { return flag(R.bool.config_rewards_enabled); }
    public boolean isMessagesEnabled() { return flag(R.bool.config_rewards_enabled); }
    public boolean isPromoCodeEnabled() { return flag(R.bool.config_rewards_enabled); }

    /**
     * Player settings and audio quality are separate flags, so audio quality can be true while the
     * player-settings flag is false.
     */
    public boolean isPlayerSettingsEnabled() { return flag(R.bool.config_player_settings_enabled); }
    public boolean isAudioQualityEnabled() { return flag(R.bool.config_audio_quality_enabled); }

    /**
     * The auto-start enabled and supported getters read one flag.
     */
    public boolean isAutoStartEnabled() { return flag(R.bool.config_auto_start_enabled); }
    public boolean isAutoStartSupported() { return flag(R.bool.config_auto_start_enabled); }

    public boolean isDataSaverEnabled() { return flag(R.bool.config_data_saver_enabled); }

    /**
     * Six getters read the shuffle-default flag: shuffle, repeat, autoplay and autoplay on restore
     * are all on or all off together.
     */
    public boolean isShuffleEnabled() { return flag(R.bool.config_shuffle_default); }
    public boolean isShuffleDefault() { return flag(R.bool.config_shuffle_default); }
    public boolean isRepeatEnabled() { return flag(R.bool.config_shuffle_default); }
    public boolean isRepeatDefault() { return flag(R.bool.config_shuffle_default); }
    public boolean isAutoPlayEnabled() { return flag(R.bool.config_shuffle_default); }
    public boolean autoPlayOnRestore() { return flag(R.bool.config_shuffle_default); }

    /**
     * Five getters read the playback flag, among them queue restore and showing the player on
     * play. restoreQueueEnabled and isQueueSaveEnabled read different flags, so restoring can
     * report true while saving reports false.
     */
    public boolean isPlaybackEnabled() { return flag(R.bool.config_playback_enabled); }
    public boolean restoreQueueEnabled() { return flag(R.bool.config_playback_enabled); }
    public boolean maintainProductPlaybackInfo() { return flag(R.bool.config_playback_enabled); }
    public boolean isTrackProductEventsEnabled() { return flag(R.bool.config_playback_enabled); }
    public boolean showPlayerOnPlay() { return flag(R.bool.config_playback_enabled); }

    /**
     * Three spellings of one queue-save flag.
     */
    public boolean isQueueSaveEnabled() { return flag(R.bool.config_queue_save_enabled); }
    public boolean isQueueSaveAllowed() { return flag(R.bool.config_queue_save_enabled); }
    public boolean isSaveQueueEnabled() { return flag(R.bool.config_queue_save_enabled); }

    /**
     * dismissPlayerOnPlay reads the reset-queue flag, while showPlayerOnPlay above reads the
     * playback flag. Both can be true at once, so a caller that checks both decides which one
     * wins.
     */
    public boolean resetQueueOnPlay() { return flag(R.bool.config_reset_queue_on_play); }
    public boolean dismissPlayerOnPlay() { return flag(R.bool.config_reset_queue_on_play); }

    /**
     * Gapless playback and crossfade share one flag.
     */
    public boolean isGaplessEnabled() { return flag(R.bool.config_gapless_enabled); }
    public boolean isCrossFadeEnabled() { return flag(R.bool.config_gapless_enabled); }

    public boolean useSourceArtwork() { return flag(R.bool.config_source_artwork); }

    /**
     * Four getters read the gender flag: the gender field, display name, profile editing and the
     * profile image header. isGenderRequired reads a separate flag, so it can be true while this
     * field flag is false.
     */
    public boolean isGenderEnabled() { return flag(R.bool.config_gender_enabled); }
    public boolean hasDisplayName() { return flag(R.bool.config_gender_enabled); }
    public boolean isProfileEditable() { return flag(R.bool.config_gender_enabled); }
    public boolean hasProfileImageHeader() { return flag(R.bool.config_gender_enabled); }

    public boolean isGenderRequired() { return flag(R.bool.config_gender_required); }

    /**
     * Twelve getters read the legacy-titles flag, covering mixes, stations, station descriptions,
     * messages and enableShowMixes.
     */
    public boolean isLegacy() { return flag(R.bool.config_legacy_titles); }
    public boolean isLegacyMixes() { return flag(R.bool.config_legacy_titles); }
    public boolean isLegacyMixesEnabled() { return flag(R.bool.config_legacy_titles); }
    public boolean isLegacyStation() { return flag(R.bool.config_legacy_titles); }
    public boolean isLegacyStations() { return flag(R.bool.config_legacy_titles); }
    public boolean getLegacyStations() { return flag(R.bool.config_legacy_titles); }
    public boolean isLegacyTitles() { return flag(R.bool.config_legacy_titles); }
    public boolean getUseLegacyMessages() { return flag(R.bool.config_legacy_titles); }
    public boolean useLegacyStationDescription() { return flag(R.bool.config_legacy_titles); }
    public boolean useLegacyStationDescriptions() { return flag(R.bool.config_legacy_titles); }
    public boolean usesLegacyMixesTitle() { return flag(R.bool.config_legacy_titles); }
    public boolean enableShowMixes() { return flag(R.bool.config_legacy_titles); }

    /**
     * Four getters read the story-layout flag, and enableShowAlbums is one of them.
     */
    public boolean isStoriesEnabled() { return flag(R.bool.config_story_layout); }
    public boolean isStoryMode() { return flag(R.bool.config_story_layout); }
    public boolean enableShowAlbums() { return flag(R.bool.config_story_layout); }
    public boolean getIsStoriesLayout() { return flag(R.bool.config_story_layout); }

    /**
     * The story, series, episodes, playlists-as-stations, playlists-as-mixes, fighters and
     * hp-artist layout flags are read independently. Nothing here keeps them mutually exclusive,
     * so a caller checking several must choose the order.
     */
    public boolean isSeriesEnabled() { return flag(R.bool.config_series_layout); }
    public boolean isSeriesMode() { return flag(R.bool.config_series_layout); }
    public boolean getIsSeriesLayout() { return flag(R.bool.config_series_layout); }

    /**
     * Seven getters read the episodes flag, isPodcastMode and the playlist episode-count getters
     * among them.
     */
    public boolean getIsEpisodesLayout() { return flag(R.bool.config_episodes_layout); }
    public boolean getEpisodesEnabled() { return flag(R.bool.config_episodes_layout); }
    public boolean isPodcastMode() { return flag(R.bool.config_episodes_layout); }
    public boolean showPlaylistAsEpisodes() { return flag(R.bool.config_episodes_layout); }
    public boolean showPlaylistsAsEpisodes() { return flag(R.bool.config_episodes_layout); }
    public boolean showPlaylistEpisodeCount() { return flag(R.bool.config_episodes_layout); }
    public boolean usePlaylistEpisodeCount() { return flag(R.bool.config_episodes_layout); }

    /**
     * getStationsEnabled and getIsStationsLayout follow this playlists-as-stations flag, not the
     * stations flag above.
     */
    public boolean showPlaylistAsStation() { return flag(R.bool.config_playlists_as_stations); }
    public boolean showPlaylistsAsStations() { return flag(R.bool.config_playlists_as_stations); }
    public boolean getStationsEnabled() { return flag(R.bool.config_playlists_as_stations); }
    public boolean getIsStationsLayout() { return flag(R.bool.config_playlists_as_stations); }

    /**
     * enableShowPlaylists follows this flag, and so does showsMixes higher up.
     */
    public boolean getIsPlaylistsAsMixes() { return flag(R.bool.config_playlists_as_mixes); }
    public boolean isMixesAsPlaylistsEnabled() { return flag(R.bool.config_playlists_as_mixes); }
    public boolean enableShowPlaylists() { return flag(R.bool.config_playlists_as_mixes); }

    /**
     * The fighters-layout flag drives the heading getter and both bracket getters.
     */
    public boolean getIsFightersLayout() { return flag(R.bool.config_fighters_layout); }
    public boolean usesFightersHeading() { return flag(R.bool.config_fighters_layout); }
    public boolean isBracketButtonEnabled() { return flag(R.bool.config_fighters_layout); }
    public boolean showBrackets() { return flag(R.bool.config_fighters_layout); }

    /**
     * Eight getters read the hp-artist flag, including isLibraryLayout and
     * isArtistBySetTagEnabled. useHpArtistPage and useHPArtistPage differ only in case and return
     * the same value.
     */
    public boolean getIsHpArtistLayout() { return flag(R.bool.config_hp_artist_layout); }
    public boolean isHighPerformanceArtist() { return flag(R.bool.config_hp_artist_layout); }
    public boolean isHpArtistEnabled() { return flag(R.bool.config_hp_artist_layout); }
    public boolean useHpArtistPage() { return flag(R.bool.config_hp_artist_layout); }
    public boolean useHPArtistPage() { return flag(R.bool.config_hp_artist_layout); }
    public boolean useHpLayout() { return flag(R.bool.config_hp_artist_layout); }
    public boolean isLibraryLayout() { return flag(R.bool.config_hp_artist_layout); }
    public boolean isArtistBySetTagEnabled() { return flag(R.bool.config_hp_artist_layout); }

    /**
     * Six getters read the octagon-image flag, and they cover profile images as well as other
     * images.
     */
    public boolean getOctagonImages() { return flag(R.bool.config_octagon_images); }
    public boolean isOctagonArtEnabled() { return flag(R.bool.config_octagon_images); }
    public boolean useOctagonImage() { return flag(R.bool.config_octagon_images); }
    public boolean useOctagonImages() { return flag(R.bool.config_octagon_images); }
    public boolean useOctagonProfileImage() { return flag(R.bool.config_octagon_images); }
    public boolean useOctagonProfileImages() { return flag(R.bool.config_octagon_images); }

    /**
     * Five getters read the new-layout flag: alternative home, secondary pages, station tabs and
     * the carousel background switch together. hasPageBackground reads the animated-background
     * flag, not this one.
     */
    public boolean isNewLayout() { return flag(R.bool.config_new_layout); }
    public boolean usesAlternativeHome() { return flag(R.bool.config_new_layout); }
    public boolean usesSecondaryPages() { return flag(R.bool.config_new_layout); }
    public boolean usesStationsTabs() { return flag(R.bool.config_new_layout); }
    public boolean showsCarouselBackground() { return flag(R.bool.config_new_layout); }

    /**
     * Twelve getters read the library-tabs flag. Every tab, enabled and mode getter here returns
     * the same value, so none of them can be told apart at runtime.
     */
    public boolean isTurntableTab() { return flag(R.bool.config_library_tabs); }
    public boolean isFavsTab() { return flag(R.bool.config_library_tabs); }
    public boolean isLibraryTab() { return flag(R.bool.config_library_tabs); }
    public boolean isMyMusicTab() { return flag(R.bool.config_library_tabs); }
    public boolean isTurntableEnabled() { return flag(R.bool.config_library_tabs); }
    public boolean isFavsEnabled() { return flag(R.bool.config_library_tabs); }
    public boolean isSecondaryLibrary() { return flag(R.bool.config_library_tabs); }
    public boolean isSocialLibrary() { return flag(R.bool.config_library_tabs); }
    public boolean isTurntableMode() { return flag(R.bool.config_library_tabs); }
    public boolean isFavsMode() { return flag(R.bool.config_library_tabs); }
    public boolean isLibraryMode() { return flag(R.bool.config_library_tabs); }
    public boolean isCollectionMode() { return flag(R.bool.config_library_tabs); }

    /**
     * All five download-tab getters read one flag, so the track, album, mix, playlist and podcast
     * tabs appear or hide together.
     */
    public boolean enableShowTracksTab() { return flag(R.bool.config_download_tabs); }
    public boolean enableShowAlbumsTab() { return flag(R.bool.config_download_tabs); }
    public boolean enableShowMixesTab() { return flag(R.bool.config_download_tabs); }
    public boolean enableShowPlaylistsTab() { return flag(R.bool.config_download_tabs); }
    public boolean enableShowPodcastsTab() { return flag(R.bool.config_download_tabs); }

    public boolean isNestedDownloadsEnabled() { return flag(R.bool.config_nested_downloads); }

    public boolean enableRecentlyPlayedTitle() { return flag(R.bool.config_recently_played_title); }

    /**
     * isSeeAllEnabled and the see-all-as-text getters read different flags, so text mode can be
     * true while see-all is false. The as-text flag also drives isCompactFeed and
     * isDiscoverTitleEnabled, seven getters in all.
     */
    public boolean isSeeAllEnabled() { return flag(R.bool.config_see_all_enabled); }
    public boolean isSeeAllTextEnabled() { return flag(R.bool.config_see_all_as_text); }
    public boolean showSeeAllAsText() { return flag(R.bool.config_see_all_as_text); }
    public boolean showSeeAllText() { return flag(R.bool.config_see_all_as_text); }
    public boolean useViewAllLabel() { return flag(R.bool.config_see_all_as_text); }
    public boolean isPodcastSeeAllEnabled() { return flag(R.bool.config_see_all_as_text); }
    public boolean isCompactFeed() { return flag(R.bool.config_see_all_as_text); }
    public boolean isDiscoverTitleEnabled() { return flag(R.bool.config_see_all_as_text); }

    /**
     * isSimilarEnabled follows the vertical-titles flag, so it returns true exactly when
     * hasVerticalTitle does.
     */
    public boolean hasVerticalTitle() { return flag(R.bool.config_vertical_titles); }
    public boolean isVerticalSuggestedTitleEnabled() { return flag(R.bool.config_vertical_titles); }
    public boolean isSimilarEnabled() { return flag(R.bool.config_vertical_titles); }

    public boolean isHorizontalList() { return flag(R.bool.config_horizontal_list); }

    /**
     * getPlaylistDescriptionVisible reads the track-counts flag, which the two track-count getters
     * also read.
     */
    public boolean showAlbumTrackCount() { return flag(R.bool.config_track_counts); }
    public boolean showPlaylistTrackCount() { return flag(R.bool.config_track_counts); }
    public boolean getPlaylistDescriptionVisible() { return flag(R.bool.config_track_counts); }

    /**
     * The playlist-type-icon flag also controls video playlists and video filtering, four getters
     * in all.
     */
    public boolean showPlaylistTypeIcon() { return flag(R.bool.config_playlist_type_icon); }
    public boolean getPlaylistTypeIndicatorVisible() { return flag(R.bool.config_playlist_type_icon); }
    public boolean isVideoPlaylistEnabled() { return flag(R.bool.config_playlist_type_icon); }
    public boolean shouldFilterVideos() { return flag(R.bool.config_playlist_type_icon); }

    /**
     * Three spellings of the tab-underline flag.
     */
    public boolean showTabUnderline() { return flag(R.bool.config_tab_underline); }
    public boolean showsTabUnderline() { return flag(R.bool.config_tab_underline); }
    public boolean isTabUnderlineEnabled() { return flag(R.bool.config_tab_underline); }

    /**
     * isFollowIconEnabled follows the header-icons flag, not the profiles flag behind
     * isFollowButtonEnabled.
     */
    public boolean isHeaderIconsEnabled() { return flag(R.bool.config_header_icons); }
    public boolean isFollowIconEnabled() { return flag(R.bool.config_header_icons); }

    /**
     * The toolbar-logo flag also turns on the uppercase search hint and uppercase titles.
     */
    public boolean showsToolbarLogo() { return flag(R.bool.config_toolbar_logo); }
    public boolean usesUppercaseSearchHint() { return flag(R.bool.config_toolbar_logo); }
    public boolean isUppercaseTitles() { return flag(R.bool.config_toolbar_logo); }

    public boolean getHideEmptyCarousel() { return flag(R.bool.config_hide_empty_carousel); }

    /**
     * Each of these four getters reads a flag whose resource name differs from the getter name, so
     * go by the id when changing one. For example, isBannerEnabled flips with the
     * queue-restore-offer setting, and isQueueSizeEnabled with the inbox-badge one.
     */
    public boolean isTabsEnabled() { return flag(R.bool.config_landing_tabs); }
    public boolean isBannerEnabled() { return flag(R.bool.config_queue_restore_offer); }
    public boolean isTermsEnabled() { return flag(R.bool.config_profile_indicator); }
    public boolean isQueueSizeEnabled() { return flag(R.bool.config_inbox_badge); }

    public boolean isPodcastDialogEnabled() { return flag(R.bool.config_podcast_dialog); }

    public boolean isLightTheme() { return flag(R.bool.config_light_theme); }

    /**
     * isAnimationEnabled does not gate the animated-background flag read next; the two are
     * independent.
     */
    public boolean isAnimationEnabled() { return flag(R.bool.config_animations_enabled); }

    /**
     * hasPageBackground reads the animated-background flag. It does not look at whether
     * getPageBackgroundUrl returns any text.
     */
    public boolean shouldAnimateBackground() { return flag(R.bool.config_animated_background); }
    public boolean hasPageBackground() { return flag(R.bool.config_animated_background); }

    /**
     * The next-label, password-hint, tour-page, splash, imprint, terms, FAQ and date-format
     * switches from here on each have a single getter on their own flag.
     */
    public boolean isNextLabelEnabled() { return flag(R.bool.config_next_label); }

    public boolean showPasswordHints() { return flag(R.bool.config_password_hints); }

    public boolean hideLastTourPage() { return flag(R.bool.config_tour_last_page_hidden); }

    /**
     * isSplashCompleted returns a resource value, so it gives the same answer before and after any
     * splash screen has been shown.
     */
    public boolean isSplashCompleted() { return flag(R.bool.config_splash_completed); }

    public boolean isImprintEnabled() { return flag(R.bool.config_imprint_enabled); }

    /**
     * hasSeparateTermsAndPrivacy does not depend on isTermsEnabled, which reads the
     * profile-indicator flag.
     */
    public boolean hasSeparateTermsAndPrivacy() { return flag(R.bool.config_separate_terms_privacy); }

    public boolean useExternalFaq() { return flag(R.bool.config_external_faq); }

    public boolean useShortDateFormat() { return flag(R.bool.config_short_date_format); }

    // SearchFacade asks for artists, playlists and stations under these three names.
    public boolean isNsfwEnabled() { return flag(R.bool.config_artists_enabled); }
    public boolean isNsfgEnabled() { return flag(R.bool.config_playlists_enabled); }

    public boolean isLocationEnabled() { return flag(R.bool.config_stations_enabled); }

    /**
     * Thirteen brand-image getters all read one flag, so every tour, plans, premium and login
     * brand slot is on or off together.
     */
    public boolean isTourPlansLoginBrand() { return flag(R.bool.config_brand_images); }
    public boolean isPlansBrandPrimary() { return flag(R.bool.config_brand_images); }
    public boolean isPlansBrandSecondary() { return flag(R.bool.config_brand_images); }
    public boolean isTourPlansBrandPrimary() { return flag(R.bool.config_brand_images); }
    public boolean isTourPlansBrandSecondary() { return flag(R.bool.config_brand_images); }
    public boolean isPlansBrandTertiary() { return flag(R.bool.config_brand_images); }
    public boolean isPlansBrandQuaternary() { return flag(R.bool.config_brand_images); }
    public boolean isPremiumBrandPrimary() { return flag(R.bool.config_brand_images); }
    public boolean isPremiumBrandSecondary() { return flag(R.bool.config_brand_images); }
    public boolean isPremiumLoginBrand() { return flag(R.bool.config_brand_images); }
    public boolean isShortTourPlansLoginBrand() { return flag(R.bool.config_brand_images); }
    public boolean isPlansLoginBrand() { return flag(R.bool.config_brand_images); }
    public boolean isPremiumBrandTertiary() { return flag(R.bool.config_brand_images); }

    /**
     * Each region flag is read on its own. Nothing here keeps more than one region from being
     * true, so code that picks a region by checking several must fix the order.
     */
    public boolean isFranceRegion() { return flag(R.bool.config_region_france); }

    public boolean isWestAfrica() { return flag(R.bool.config_region_west_africa); }
    public boolean isWestAfricaMarket() { return flag(R.bool.config_region_west_africa); }

    public boolean isSurinameRegion() { return flag(R.bool.config_region_suriname); }

    /**
     * Four Thailand getters, the alt-region one included, return the same flag.
     */
    public boolean isThailandRegion() { return flag(R.bool.config_region_thailand); }
    public boolean isThailandAltRegion() { return flag(R.bool.config_region_thailand); }
    public boolean isThailandMarket() { return flag(R.bool.config_region_thailand); }
    public boolean isThaiMarket() { return flag(R.bool.config_region_thailand); }

    public boolean isPacificIslandsRegion() { return flag(R.bool.config_region_pacific_islands); }

    /**
     * The alt-region getter returns the same flag as the main one; the United Kingdom pair below
     * works the same way.
     */
    public boolean isUnitedStatesRegion() { return flag(R.bool.config_region_united_states); }
    public boolean isUnitedStatesAltRegion() { return flag(R.bool.config_region_united_states); }

    public boolean isMongoliaRegion() { return flag(R.bool.config_region_mongolia); }

    public boolean isNorwayRegion() { return flag(R.bool.config_region_norway); }

    public boolean isGermanyRegion() { return flag(R.bool.config_region_germany); }
    public boolean isGermanMarket() { return flag(R.bool.config_region_germany); }
    public boolean isGermanyMarket() { return flag(R.bool.config_region_germany); }

    public boolean isChileRegion() { return flag(R.bool.config_region_chile); }

    public boolean isUnitedKingdomRegion() { return flag(R.bool.config_region_united_kingdom); }
    public boolean isUnitedKingdomAltRegion() { return flag(R.bool.config_region_united_kingdom); }

    public boolean isCaribbean() { return flag(R.bool.config_region_caribbean); }
    public boolean isCaribbeanMarket() { return flag(R.bool.config_region_caribbean); }

    public boolean isSpainMarket() { return flag(R.bool.config_region_spain); }
    public boolean isSpanishMarket() { return flag(R.bool.config_region_spain); }

    /**
     * Seven getters read the English-only flag.
     */
    public boolean isEnglishOnly() { return flag(R.bool.config_english_only); }
    public boolean isEnglishBrand() { return flag(R.bool.config_english_only); }
    public boolean isEnglishPartner() { return flag(R.bool.config_english_only); }
    public boolean isEnglishEdition() { return flag(R.bool.config_english_only); }
    public boolean isEnglishFlavor() { return flag(R.bool.config_english_only); }
    public boolean isEnglishRelease() { return flag(R.bool.config_english_only); }
    public boolean isEnglishMarket() { return flag(R.bool.config_english_only); }

    /**
     * The language-variant flags are separate from the English-only flag and from each other, so
     * more than one may be true.
     */
    public boolean isFrenchVariant() { return flag(R.bool.config_french_variant); }

    public boolean isGermanVariant() { return flag(R.bool.config_german_variant); }

    public boolean isThaiVariant() { return flag(R.bool.config_thai_variant); }

    public boolean isSpanishVariant() { return flag(R.bool.config_spanish_variant); }

    /**
     * The default and Latin font variants are separate flags, so both or neither can be true.
     */
    public boolean isDefaultFontVariant() { return flag(R.bool.config_default_font_variant); }

    public boolean isLatinFontVariant() { return flag(R.bool.config_latin_font_variant); }
}
