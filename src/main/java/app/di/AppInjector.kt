/*
 * Declares one inject overload for each screen, dialog, sheet, view, fragment or service class
 * that takes dependencies through this interface. Every overload takes a concrete target and
 * returns Unit, so whatever an implementation does shows only as changes to that target or
 * elsewhere, never as a returned value. Kotlin picks the overload from the argument's static type
 * at compile time, so the parameter types here are the full set of classes that can be passed. The
 * interface sets no order between the overloads.
 */
package app.di

import app.bottomsheet.view.BottomSheetAddToPlaylist
import app.bottomsheet.view.BottomSheetProductPicker
import app.bottomsheet.view.BottomSheetSharePicker
import app.bottomsheet.view.ItemBinding
import app.bottomsheet.view.PlaylistSettingSheet
import ad.dialog.AdDialog
import ad.dialog.ForceUpdateDialog
import ad.dialog.LossOfNetworkDialog
import ad.dialog.FullScreenImageDialog
import ad.dialog.PaymentOptionsDialog
import ad.dialog.RatingDialog
import ad.dialog.StakkarDialog
import ad.dialog.SubscriptionDialog
import ad.dialog.TermsDialog
import com.galraro.presentation.album.view.AlbumActivity
import com.galraro.presentation.alarm.view.AlarmActivity
import com.galraro.presentation.alarm.view.EditAlarmActivity
import com.galraro.presentation.artist.view.ArtistActivity
import com.galraro.presentation.artist.view.HPArtistActivity
import com.galraro.presentation.contents.view.ContentActivity
import com.galraro.presentation.contents.view.ContentView
import com.galraro.presentation.dailymotion.view.DmPlayerActivity
import com.galraro.presentation.dailymotion.view.DmPlaylistActivity
import com.galraro.presentation.feed.view.ActivityFeedView
import com.galraro.presentation.feed.view.FollowUserActivity
import com.galraro.presentation.feed.view.FollowUserView
import com.galraro.presentation.feed.view.RecentFeedView
import com.galraro.presentation.initialisation.view.GenreOnboardingActivity
import com.galraro.presentation.initialisation.view.OnboardingActivity
import com.galraro.presentation.initialisation.view.SplashActivity
import com.galraro.presentation.live.view.LiveChannelActivity
import com.galraro.presentation.main.view.HomeView
import com.galraro.presentation.main.view.LandingActivity
import com.galraro.presentation.main.view.MyMusicView
import com.galraro.presentation.main.view.RecentActivity
import com.galraro.presentation.main.view.RecentProductView
import com.galraro.presentation.mydownloads.view.MyDownloadsActivity
import com.galraro.presentation.mydownloads.view.MyDownloadsAlbumsView
import com.galraro.presentation.mydownloads.view.MyDownloadsMixesView
import com.galraro.presentation.mydownloads.view.MyDownloadsPlaylistsView
import com.galraro.presentation.mydownloads.view.MyDownloadsPodcastsView
import com.galraro.presentation.mydownloads.view.MyDownloadsTracksView
import com.galraro.presentation.myprofile.view.AccountView
import com.galraro.presentation.myprofile.view.EditProfileActivity
import com.galraro.presentation.myprofile.view.MusicLanguagesActivity
import com.galraro.presentation.myprofile.view.MyProfileActivity
import com.galraro.presentation.myprofile.view.SettingsView
import com.galraro.presentation.myprofile.view.SupportView
import com.galraro.presentation.otp.view.AcceptTermsActivity
import com.galraro.presentation.otp.view.ConsentWebViewActivity
import com.galraro.presentation.otp.view.LanguageSelectionActivity
import com.galraro.presentation.otp.view.MobileOtpActivity
import com.galraro.presentation.otp.view.MobileVerifyActivity
import com.galraro.presentation.player.view.CollapsedPlayerContentView
import com.galraro.presentation.player.view.ExpandedPlayerContentView
import com.galraro.presentation.player.view.HPPlayerContentView
import com.galraro.presentation.player.view.PlayerQueueActivity
import com.galraro.presentation.player.view.PlayerSettingActivity
import com.galraro.presentation.player.view.PlayerView
import com.galraro.presentation.playlist.view.PlaylistActivity
import com.galraro.presentation.podcast.view.AuthorActivity
import com.galraro.presentation.podcast.view.PodcastActivity
import com.galraro.presentation.productlist.view.ProductListActivity
import com.galraro.presentation.profile.view.ProfileActivity
import com.galraro.presentation.profile.view.ProfilePlaylistsView
import com.galraro.presentation.reward.view.MessageActivity
import com.galraro.presentation.reward.view.RewardActivity
import com.galraro.presentation.reward.view.RewardView
import com.galraro.presentation.search.view.SearchActivity
import com.galraro.presentation.search.view.SearchCategoryActivity
import com.galraro.presentation.station.view.StationActivity
import com.galraro.presentation.station.view.StationListFragment
import com.galraro.presentation.station.view.StationFragment
import com.galraro.presentation.subscription.view.InAppBillingActivity
import com.galraro.presentation.subscription.view.PayWallActivity
import com.galraro.presentation.subscription.view.SubscribeActivity
import com.galraro.presentation.subscription.view.SubscribeOtpActivity
import com.galraro.presentation.subscription.view.SubscribeProcessActivity
import com.galraro.presentation.subscription.view.SubscribeTermsActivity
import com.galraro.presentation.subscription.view.UpgradePremiumDialog
import com.galraro.presentation.tag.view.TagActivity
import com.galraro.presentation.tour.view.FirstLaunchTourActivity
import com.galraro.presentation.tour.view.TourView
import com.galraro.presentation.tplogin.view.CreateAccountActivity
import com.galraro.presentation.tplogin.view.DeedoLoginSelectionActivity
import com.galraro.presentation.tplogin.view.EmailLoginActivity
import com.galraro.presentation.tplogin.view.EmailOtpActivity
import com.galraro.presentation.tplogin.view.EmailVerifyActivity
import com.galraro.presentation.tplogin.view.HPPreOtpActivity
import com.galraro.presentation.tplogin.view.PlernLoginSelectionActivity
import com.galraro.presentation.tplogin.view.PlernStartupSelectionActivity
import com.galraro.presentation.tplogin.view.ResetPasswordActivity
import com.galraro.presentation.tplogin.view.RichLoginSelectionActivity
import com.galraro.presentation.tpprofile.view.DeedoAccountView
import com.galraro.presentation.tpprofile.view.DeedoEditProfileActivity
import com.galraro.presentation.tpprofile.view.DeedoWebViewActivity
import com.galraro.presentation.uniqueproductlist.view.ArtistBySetTagActivity
import com.galraro.presentation.uniqueproductlist.view.BottomSheetFilterTags
import com.galraro.presentation.uniqueproductlist.view.PublicPlaylistActivity
import com.galraro.presentation.videoplayer.view.VideoPlayerActivity
import com.galraro.presentation.videoplayer.view.VideoPlayerQueueActivity
import com.galraro.service.messaging.MessagingService
import com.galraro.service.music.MusicPlayerServiceImpl
import com.galraro.service.sync.SyncServiceImpl

/**
 * To support a new class, add an overload that takes exactly that type. A subclass of a listed
 * type still compiles, but it binds to its parent's overload. A value whose static type matches
 * none of these, or matches two unrelated listed types equally well, is rejected by the compiler.
 */
interface AppInjector {
    /**
     * The OTP and email sign-in screens below come from two packages, otp and tplogin. The import
     * decides which class each overload accepts, so moving a screen to another package means
     * updating the import, not the method.
     */
    fun inject(target: MobileVerifyActivity)

    fun inject(target: MobileOtpActivity)

    fun inject(target: EmailVerifyActivity)

    fun inject(target: EmailOtpActivity)

    fun inject(target: EmailLoginActivity)

    fun inject(target: CreateAccountActivity)

    fun inject(target: ResetPasswordActivity)

    fun inject(target: ConsentWebViewActivity)

    /**
     * SplashActivity, OnboardingActivity and GenreOnboardingActivity each have their own overload,
     * and none accepts the others, so each screen must be passed as its own type.
     */
    fun inject(target: SplashActivity)

    fun inject(target: OnboardingActivity)

    fun inject(target: GenreOnboardingActivity)

    fun inject(target: LandingActivity)

    fun inject(target: LanguageSelectionActivity)

    fun inject(target: AcceptTermsActivity)

    fun inject(target: TourView)

    fun inject(target: ProfileActivity)

    /**
     * This dialog overload, and the other dialog overloads further down, take types from the
     * ad.dialog package, not from the com.galraro.presentation packages that most screens use.
     */
    fun inject(target: FullScreenImageDialog)

    fun inject(target: AlbumActivity)

    fun inject(target: PlaylistActivity)

    fun inject(target: ArtistActivity)

    fun inject(target: HPArtistActivity)

    fun inject(target: AlarmActivity)

    fun inject(target: StakkarDialog)

    fun inject(target: RatingDialog)

    fun inject(target: TermsDialog)

    fun inject(target: ForceUpdateDialog)

    fun inject(target: LossOfNetworkDialog)

    fun inject(target: StationActivity)

    /**
     * BottomSheetAddToPlaylist and ItemBinding come from app.bottomsheet.view, and more types from
     * that package appear near the end. Search the whole list before adding an overload, since
     * Kotlin rejects a second overload with the same parameter type as a conflicting declaration.
     */
    fun inject(target: BottomSheetAddToPlaylist)

    fun inject(target: ItemBinding)

    /**
     * Each downloads tab view has its own overload, and MyDownloadsActivity, further down, has a
     * separate one, so passing the activity matches only the activity's overload.
     */
    fun inject(target: MyDownloadsAlbumsView)

    fun inject(target: MyDownloadsPlaylistsView)

    fun inject(target: MyDownloadsTracksView)

    fun inject(target: MyDownloadsMixesView)

    fun inject(target: MyDownloadsPodcastsView)

    fun inject(target: ProfilePlaylistsView)

    fun inject(target: FollowUserView)

    fun inject(target: HomeView)

    fun inject(target: RecentProductView)

    fun inject(target: MyMusicView)

    fun inject(target: RecentActivity)

    fun inject(target: AccountView)

    fun inject(target: DeedoAccountView)

    fun inject(target: SupportView)

    fun inject(target: SettingsView)

    /**
     * The three player content views are distinct parameter types, so a view typed as one of them
     * matches only that overload.
     */
    fun inject(target: CollapsedPlayerContentView)

    fun inject(target: ExpandedPlayerContentView)

    fun inject(target: HPPlayerContentView)

    fun inject(target: PodcastActivity)

    fun inject(target: AuthorActivity)

    fun inject(target: SubscribeActivity)

    fun inject(target: SubscribeOtpActivity)

    fun inject(target: SubscribeTermsActivity)

    fun inject(target: PlayerView)

    fun inject(target: PlayerSettingActivity)

    fun inject(target: MyDownloadsActivity)

    /**
     * VideoPlayerActivity and VideoPlayerQueueActivity each have their own overload, as do
     * PlayerView and PlayerQueueActivity, even though each pair shares a package.
     */
    fun inject(target: VideoPlayerActivity)

    fun inject(target: TagActivity)

    fun inject(target: SearchCategoryActivity)

    fun inject(target: RewardActivity)

    fun inject(target: MessageActivity)

    fun inject(target: FollowUserActivity)

    fun inject(target: RewardView)

    fun inject(target: RecentFeedView)

    fun inject(target: ActivityFeedView)

    fun inject(target: ProductListActivity)

    fun inject(target: SearchActivity)

    fun inject(target: PlayerQueueActivity)

    fun inject(target: VideoPlayerQueueActivity)

    fun inject(target: SubscribeProcessActivity)

    fun inject(target: PlernLoginSelectionActivity)

    fun inject(target: FirstLaunchTourActivity)

    fun inject(target: PlernStartupSelectionActivity)

    /**
     * PaymentOptionsDialog and SubscriptionDialog sit among the subscription screens but still
     * come from ad.dialog, while UpgradePremiumDialog, further down, comes from the subscription
     * view package.
     */
    fun inject(target: PaymentOptionsDialog)

    fun inject(target: PayWallActivity)

    fun inject(target: SubscriptionDialog)

    fun inject(target: RichLoginSelectionActivity)

    fun inject(target: DeedoLoginSelectionActivity)

    fun inject(target: EditProfileActivity)

    fun inject(target: HPPreOtpActivity)

    fun inject(target: InAppBillingActivity)

    fun inject(target: AdDialog)

    /**
     * MyProfileActivity and EditProfileActivity take myprofile types, while
     * DeedoEditProfileActivity near the end takes a tpprofile type. Similar names do not share an
     * overload.
     */
    fun inject(target: MyProfileActivity)

    fun inject(target: DmPlayerActivity)

    fun inject(target: DmPlaylistActivity)

    /**
     * BottomSheetFilterTags comes from uniqueproductlist.view, not app.bottomsheet.view, so it
     * needs its own import despite the BottomSheet prefix.
     */
    fun inject(target: BottomSheetFilterTags)

    fun inject(target: ArtistBySetTagActivity)

    fun inject(target: EditAlarmActivity)

    fun inject(target: PublicPlaylistActivity)

    fun inject(target: BottomSheetSharePicker)

    fun inject(target: DeedoWebViewActivity)

    fun inject(target: MusicLanguagesActivity)

    fun inject(target: BottomSheetProductPicker)

    /**
     * StationFragment and StationListFragment have overloads separate from StationActivity's, so a
     * fragment typed as either one matches only its own overload.
     */
    fun inject(target: StationFragment)

    fun inject(target: StationListFragment)

    fun inject(target: PlaylistSettingSheet)

    /**
     * ContentActivity and ContentView share the contents.view package but are separate types, each
     * with its own overload.
     */
    fun inject(target: ContentActivity)

    fun inject(target: ContentView)

    fun inject(target: UpgradePremiumDialog)

    fun inject(target: DeedoEditProfileActivity)

    /**
     * The last overloads take service classes rather than screens. SyncServiceImpl and
     * MusicPlayerServiceImpl are implementation types, so a reference held as any other type must
     * be of, or cast to, that exact type to compile.
     */
    fun inject(target: SyncServiceImpl)

    fun inject(target: LiveChannelActivity)

    fun inject(target: MessagingService)

    /**
     * MusicPlayerServiceImpl, from service.music, ends the list. Where an overload sits in the
     * interface has no effect on which one is chosen.
     */
    fun inject(target: MusicPlayerServiceImpl)
}
