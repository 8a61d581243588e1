/*
 * Builds the per-screen dependencies from providers held as properties and writes them into
 * activities, views, dialogs and services through their injector helpers. Each provider is one of
 * three kinds: a lambda that asks the AppComponent on every get, a lambda that calls a presenter
 * constructor, or a factory's create or of result over the UseCaseModule and other providers. An
 * inject call reads its providers in order and passes each value to one setter. The class keeps
 * only providers, no built objects. Builder is the only way to create it.
 */
package app.core.di.component

import ad.dialog.AdDialog
import ad.dialog.ContentInjector
import ad.dialog.ControllerInjector
import ad.dialog.ForceUpdateDialog
import ad.dialog.FullScreenImageDialog
import ad.dialog.LossOfNetworkDialog
import ad.dialog.MediaSessionInjector
import ad.dialog.PaymentOptionsDialog
import ad.dialog.PlaybackInjector
import ad.dialog.PlayerInjector
import ad.dialog.RatingDialog
import ad.dialog.ServiceInjector
import ad.dialog.StakkarDialog
import ad.dialog.SubscriptionDialog
import ad.dialog.TermsDialog
import ad.dialog.TrackInjector
import ad.dialog.TranslationInjector
import ad.dialog.ViewInjector
import android.support.v4.media.session.MediaSessionCompat
import app.account.facade.AccountFacade
import app.account.facade.DeedoWebViewFacade
import app.account.facade.ProfileFacade
import app.account.facade2.AccountSettingsFacade
import app.account.facade2.ContentLanguageFacade
import app.account.facade2.EditProfileFacade
import app.account.facade2.SupportFacade
import app.account.facade2.UserImageFacade
import app.account.presenter.AccountPresenter
import app.account.presenter.DeedoWebViewPresenterFactory
import app.account.presenter.ProfileEditPresenterFactory
import app.account.presenter.DeedoWebViewPresenter
import app.account.presenter.DialogFactory
import app.account.presenter.ProfileEditPresenter
import app.account.presenter2.AuthFactory
import app.account.presenter2.SupportPresenterFactory
import app.account.presenter2.ProfilePresenterFactory
import app.account.presenter2.AuthTokenFactory
import app.account.presenter2.SettingsPresenterFactory
import app.account.presenter2.EditProfilePresenter
import app.account.presenter2.MusicLanguagesPresenter
import app.account.presenter2.ProfilePresenter
import app.account.presenter2.SettingsPresenter
import app.account.presenter2.SupportPresenter
import app.alarm.facade.AlarmFacade
import app.alarm.facade.TrackFacade
import app.alarm.presenter.AlarmsPresenter
import app.alarm.presenter.TrackPickerPresenter
import app.album.detail.AlbumPresenter
import app.artist.page.ArtistPresenter
import app.artist.page.HPArtistPresenter
import app.artist.page.ArtistPresenterFactory
import app.artist.page.HPArtistPresenterFactory
import app.auth.account.EmailVerificationFacade
import app.auth.account.LoginFacade
import app.auth.account.OtpChallengeFacade
import app.auth.account.OtpFacade
import app.auth.account.OtpVerificationFacade
import app.auth.account.PasswordResetFacade
import app.auth.account.PhoneVerificationFacade
import app.auth.account.ResendOtpFacade
import app.auth.account.SignupFacade
import app.auth.login.AcceptTermsPresenter
import app.auth.login.AccountCreationPresenter
import app.auth.login.PhoneVerificationPresenterFactory
import app.auth.login.EmailPresenterFactory
import app.auth.login.EmailPresenter
import app.auth.login.SignupPresenterFactory
import app.auth.login.LoginPresenter
import app.auth.login.PhoneVerificationPresenter
import app.auth.login.ResetPasswordPresenterFactory
import app.auth.login.OtpPresenter
import app.auth.login.PasswordResetPresenter
import app.auth.login.OtpVerificationPresenter
import app.auth.login.SignupPresenter
import app.auth.login.PaymentFactory
import app.auth.login.PresenterFactory
import app.auth.login.ResetPasswordPresenter
import app.auth.login.LoginPresenterFactory
import app.auth.login.OtpVerificationPresenterFactory
import app.auth.login.StepFactory
import app.auth.login.PasswordResetPresenterFactory
import app.author.presenter.AuthorPresenterFactory
import app.author.presenter.AuthorPresenter
import app.author.presenter.PodcastDetailPresenter
import app.billing.api.AccountRepository
import app.billing.api.BillingFacade
import app.billing.api.LocalisedStringRepository
import app.billing.api.PackageRepository
import app.billing.api.PollingRepository
import app.billing.api.PurchaseRepository
import app.billing.api.SubscriptionFacade
import app.bottomsheet.view.BottomSheetAddToPlaylist
import app.bottomsheet.view.BottomSheetProductPicker
import app.bottomsheet.view.BottomSheetSharePicker
import app.bottomsheet.view.ContextFieldSetters
import app.bottomsheet.view.HostFieldSetters
import app.bottomsheet.view.ItemBinding
import app.bottomsheet.view.ItemFieldSetters
import app.bottomsheet.view.NetworkModule
import app.bottomsheet.view.PlaylistSettingSheet
import app.bottomsheet.view.SharePickerModule
import app.catalog.CatalogFacade
import app.contents.presenter.ContentsPresenter
import app.contents.presenter.ContentsPresenterFactory
import app.core.common.image.ImageManager
import app.core.ui.player.presenter.PlayerSettingPresenter
import app.data.facade.CollectionFacade
import app.data.facade.ContentFacade
import app.data.facade.HomeFacade
import app.data.facade.SettingsFacade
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
import app.di.factory.TermsConditionsFacadeFactory
import app.di.factory.LoginFacadeFactory
import app.di.factory.AnalyticsTrackerFactory
import app.di.factory.BillingFacadeFactory
import app.di.factory.CacheFactory
import app.di.factory.CatalogFactory
import app.di.factory.MyDownloadsTracksFacadeFactory
import app.di.factory.ClientFactory
import app.di.factory.DmVideoRepositoryFactory
import app.di.factory.LyricFacadeFactory
import app.di.factory.MyDownloadsAlbumsFacadeFactory
import app.di.factory.LocalisedStringRepositoryFactory
import app.di.factory.AuthorFacadeFactory
import app.di.factory.AlbumFacadeFactory
import app.di.factory.ConverterFactory
import app.di.factory.EmailVerificationFacadeFactory
import app.di.factory.DataSourceFactory
import app.di.factory.AlbumTrackApiFactory
import app.di.factory.ArtistTagFacadeFactory
import app.di.factory.FeedFactory
import app.di.factory.GatewayFactory
import app.di.factory.HelperFactory
import app.di.factory.ResendOtpFacadeFactory
import app.di.factory.OtpVerificationFacadeFactory
import app.di.factory.SignupFacadeFactory
import app.di.factory.MediaSearchApiFactory
import app.di.factory.PasswordResetFacadeFactory
import app.di.factory.AccountFacadeFactory
import app.di.factory.ExploreServiceFactory
import app.di.factory.ModelMapperFactory
import app.di.factory.MusicPlayerFactory
import app.di.factory.PlaylistTrackApiFactory
import app.di.factory.PlaybackControllerFactory
import app.di.factory.ContentFacadeFactory
import app.di.factory.PlaybackFactory
import app.di.factory.PlaybackServiceFactory
import app.di.factory.PlayerFactory
import app.di.factory.ContentLanguageFacadeFactory
import app.di.factory.UserListFacadeFactory
import app.di.factory.ProfileFactory
import app.di.factory.StationFacadeFactory
import app.di.factory.PollingRepositoryFactory
import app.di.factory.CoverImageStoreFactory
import app.di.factory.ProvideAuthSettingUserUseCaseFactory
import app.di.factory.ProvideBigFactory
import app.di.factory.ProvideLiveAuthUseCaseFactory
import app.di.factory.ProvideMessagingFactory
import app.di.factory.ProvidePlaylistRealmUseCaseFactory
import app.di.factory.ProvidePlaylistTagUseCaseFactory
import app.di.factory.ProvideRealmAlbumUseCaseFactory
import app.di.factory.ProvideRewardClaimUseCaseFactory
import app.di.factory.ProvideTagLibraryUseCaseFactory
import app.di.factory.ProvideUserPlaylistSearchUseCaseFactory
import app.di.factory.ProviderFactory
import app.di.factory.PurchaseRepositoryFactory
import app.di.factory.AlarmFacadeFactory
import app.di.factory.ArtistFacadeFactory
import app.di.factory.ProxyAuthFactory
import app.di.factory.SupportFacadeFactory
import app.di.factory.TagFacadeFactory
import app.di.factory.SessionFacadeFactory
import app.di.factory.UserTagFacadeFactory
import app.di.factory.TagContentFacadeFactory
import app.di.factory.PodcastFacadeFactory
import app.di.factory.OtpRequestFacadeFactory
import app.di.factory.ProfileFacadeFactory
import app.di.factory.EditProfileFacadeFactory
import app.di.factory.OverviewFacadeFactory
import app.di.factory.MyDownloadsPodcastsFacadeFactory
import app.di.factory.SearchFactory
import app.di.factory.SearchIndexFactory
import app.di.factory.AccountSettingsFacadeFactory
import app.di.factory.ServiceGraphFactory
import app.di.factory.SessionFactory
import app.di.factory.OtpFacadeFactory
import app.di.factory.AcceptTermsFacadeFactory
import app.di.factory.HomeFacadeFactory
import app.di.factory.StoreFactory
import app.di.factory.PackageRepositoryFactory
import app.di.factory.SubscriptionFacadeFactory
import app.di.factory.PlaybackStatusFactory
import app.di.factory.ProductDownloadRepositoryFactory
import app.di.factory.ContentSourceFactory
import app.di.factory.DeedoWebViewFacadeFactory
import app.di.factory.UseCaseFactory
import app.di.factory.RewardListFacadeFactory
import app.di.factory.OnboardingFacadeFactory
import app.di.playback.HomePresenter
import app.di.playback.LandingPresenter
import app.di.playback.MyMusicPresenter
import app.di.playback.LandingPresenterFactory
import app.di.playback.MyMusicPresenterFactory
import app.di.playback.RecentProductsPresenter
import app.di.repository.MessageDetailPresenter
import app.di.repository.MessageListPresenter
import app.di.repository.RepositoryFactory
import app.di.repository.MessageListPresenterFactory
import app.di.session.MediaPresenter
import app.di.session.ServiceProvider
import app.di.session.LiveChannelPresenter
import app.di.share.StationOverviewPresenterFactory
import app.di.share.TrackRatingsPresenterFactory
import app.di.share.StationMenuPresenterFactory
import app.di.share.StationMenuPresenter
import app.di.share.StationOverviewPresenter
import app.di.share.TrackRatingsPresenter
import app.di.subscription.SubProcessPresenterFactory
import app.di.subscription.PackageSubscribePresenter
import app.di.subscription.PaywallPresenter
import app.di.subscription.PackageSubscribePresenterFactory
import app.di.subscription.PaywallPresenterFactory
import app.di.subscription.TermsPresenterFactory
import app.di.subscription.SubOtpPresenter
import app.di.subscription.SubProcessPresenter
import app.di.subscription.SubscriptionFactory
import app.di.subscription.SubscriptionPresenter
import app.di.subscription.TermsPresenter
import app.di.subscription.SubOtpPresenterFactory
import app.di.subscription.UpgradePremiumPresenter
import app.di.usecase.PlaylistsPresenter
import app.download.progress.CryptoInterceptor
import app.explore.facade.ContentSource
import app.explore.facade.ExploreService
import app.feed.inject.AudioPresenter
import app.feed.inject.AudioPresenterFactory
import app.feed.inject.VideoPresenter
import app.feed.presenter.FeedPresenter
import app.feed.presenter.UserListPresenterFactory
import app.feed.presenter.FeedPresenterFactory
import app.feed.presenter.SuggestedUsersPresenter
import app.feed.presenter.UserListPresenter
import app.library.api.AlbumTrackApi
import app.library.api.CoverImageStore
import app.library.api.LibraryRepository
import app.library.api.PlaylistLookupApi
import app.library.api.PlaylistTrackApi
import app.library.search.AddToPlaylistPresenter
import app.library.search.AddTracksPresenter
import app.library.search.BottomSheetProductPresenter
import app.library.search.PlaylistSettingsPresenter
import app.library.search.ShareProductPresenter
import app.login.LoginFlow
import app.mydownloads.facade.MyDownloadsAlbumsFacade
import app.mydownloads.facade.MyDownloadsPlaylistsFacade
import app.mydownloads.facade.MyDownloadsPodcastsFacade
import app.mydownloads.facade.MyDownloadsProductsFacade
import app.mydownloads.facade.MyDownloadsStationsFacade
import app.mydownloads.facade.MyDownloadsTracksFacade
import app.mydownloads.presenter.MyDownloadsAlbumsPresenter
import app.mydownloads.presenter.MyDownloadsMixesPresenter
import app.mydownloads.presenter.MyDownloadsPlaylistsPresenter
import app.mydownloads.presenter.MyDownloadsPodcastsPresenter
import app.mydownloads.presenter.MyDownloadsPresenter
import app.mydownloads.presenter.MyDownloadsMixesPresenterFactory
import app.mydownloads.presenter.MyDownloadsAlbumsPresenterFactory
import app.mydownloads.presenter.MyDownloadsPlaylistsPresenterFactory
import app.mydownloads.presenter.MyDownloadsPodcastsPresenterFactory
import app.mydownloads.presenter.ProductDownloadsPresenterFactory
import app.mydownloads.presenter.MyDownloadsPresenterFactory
import app.mydownloads.presenter.ProductDownloadsPresenter
import app.onboarding.facade.AcceptTermsFacade
import app.onboarding.facade.OtpRequestFacade
import app.onboarding.inject.TagSelectionPresenterFactory
import app.onboarding.inject.SplashRepositoryFactory
import app.onboarding.inject.OnboardingPresenter
import app.onboarding.inject.SplashRepository
import app.onboarding.inject.TagSelectionPresenter
import app.onboarding.presenter.MsisdnPresenterFactory
import app.onboarding.presenter.LanguagePresenter
import app.onboarding.presenter.ModelFactory
import app.onboarding.presenter.MsisdnPresenter
import app.onboarding.presenter.LanguagePresenterFactory
import app.page.factory.ArtistTagsPresenter
import app.page.factory.ArtistTagsPresenterFactory
import app.page.factory.ReloadPresenter
import app.page.factory.ReloadPresenterFactory
import app.page.factory.TrackListFactory
import app.playback.PlaybackUseCase
import app.playback.facade.AlbumFacade
import app.playback.facade.LyricFacade
import app.playback.facade.SessionFacade
import app.playback.presenter.LyricsPresenter
import app.playback.presenter.TrackListPresenter
import app.playback.queue.PlaybackQueue
import app.playlist.facade.PlaylistFacade
import app.playlist.mapping.PlaylistPresenter
import app.podcast.facade.AuthorFacade
import app.podcast.facade.PodcastFacade
import app.productlist.mapping.ProductListPresenter
import app.search.MediaSearchApi
import app.search.SearchRepository
import app.session.inject.VideoPlayerPresenter
import app.station.overview.facade.OverviewFacade
import app.station.overview.facade.StationFacade
import app.station.overview.facade.VoteFacade
import app.tag.data.TagContentFacade
import app.tag.presentation.TagContentPresenter
import app.tags.facade.ArtistTagFacade
import app.tags.facade.FacadeMarker
import app.tags.facade.PlaylistTagFacade
import app.track.playback.PlaybackStatus
import app.users.facade.UserListFacade
import app.users.facade.UserTagFacade
import app.video.data.DmVideoRepository
import com.facebook.CallbackManager
import com.facebook.crypto.Crypto
import com.facebook.login.LoginManager
import com.galraro.application.config.AppConfig
import com.galraro.application.config.DailyMotionConfiguration
import com.galraro.common.Analytics
import com.galraro.data.appimage.AppImageCache
import com.galraro.data.translation.TranslationLookup
import com.galraro.presentation.alarm.view.AlarmActivity
import com.galraro.presentation.alarm.view.AlarmActivityInjector
import com.galraro.presentation.alarm.view.EditAlarmActivity
import com.galraro.presentation.alarm.view.EditAlarmActivityInjector
import com.galraro.presentation.album.view.AlbumActivity
import com.galraro.presentation.album.view.AlbumActivityInjector
import com.galraro.presentation.artist.view.ArtistActivity
import com.galraro.presentation.artist.view.ArtistActivityInjector
import com.galraro.presentation.artist.view.HPArtistActivity
import com.galraro.presentation.artist.view.HPArtistActivityInjector
import com.galraro.presentation.contents.view.ContentActivity
import com.galraro.presentation.contents.view.ContentActivityInjector
import com.galraro.presentation.contents.view.ContentView
import com.galraro.presentation.contents.view.ContentViewInjector
import com.galraro.presentation.dailymotion.view.DmPlayerActivity
import com.galraro.presentation.dailymotion.view.DmPlayerActivityInjector
import com.galraro.presentation.dailymotion.view.DmPlaylistActivity
import com.galraro.presentation.dailymotion.view.DmPlaylistActivityInjector
import com.galraro.presentation.feed.view.ActivityFeedView
import com.galraro.presentation.feed.view.FeedViewInjector
import com.galraro.presentation.feed.view.FollowUserActivity
import com.galraro.presentation.feed.view.FollowUserActivityInjector
import com.galraro.presentation.feed.view.FollowUserView
import com.galraro.presentation.feed.view.FollowUserViewInjector
import com.galraro.presentation.feed.view.RecentFeedView
import com.galraro.presentation.feed.view.RecentFeedViewInjector
import com.galraro.presentation.initialisation.view.GenreOnboardingActivity
import com.galraro.presentation.initialisation.view.GenreOnboardingActivityInjector
import com.galraro.presentation.initialisation.view.OnboardingActivity
import com.galraro.presentation.initialisation.view.OnboardingActivityInjector
import com.galraro.presentation.initialisation.view.SplashActivity
import com.galraro.presentation.initialisation.view.SplashActivityInjector
import com.galraro.presentation.live.view.LiveChannelActivity
import com.galraro.presentation.live.view.LiveChannelActivityInjector
import com.galraro.presentation.main.view.HomeView
import com.galraro.presentation.main.view.HomeViewInjector
import com.galraro.presentation.main.view.LandingActivity
import com.galraro.presentation.main.view.LandingActivityInjector
import com.galraro.presentation.main.view.MyMusicView
import com.galraro.presentation.main.view.MyMusicViewInjector
import com.galraro.presentation.main.view.RecentActivity
import com.galraro.presentation.main.view.RecentActivityInjector
import com.galraro.presentation.main.view.RecentProductView
import com.galraro.presentation.main.view.RecentProductViewInjector
import com.galraro.presentation.mydownloads.view.MyDownloadsActivity
import com.galraro.presentation.mydownloads.view.MyDownloadsActivityInjector
import com.galraro.presentation.mydownloads.view.MyDownloadsAlbumsView
import com.galraro.presentation.mydownloads.view.MyDownloadsAlbumsViewInjector
import com.galraro.presentation.mydownloads.view.MyDownloadsMixesView
import com.galraro.presentation.mydownloads.view.MyDownloadsMixesViewInjector
import com.galraro.presentation.mydownloads.view.MyDownloadsPlaylistsView
import com.galraro.presentation.mydownloads.view.MyDownloadsPlaylistsViewInjector
import com.galraro.presentation.mydownloads.view.MyDownloadsPodcastsView
import com.galraro.presentation.mydownloads.view.MyDownloadsPodcastsViewInjector
import com.galraro.presentation.mydownloads.view.MyDownloadsTracksView
import com.galraro.presentation.mydownloads.view.MyDownloadsTracksViewInjector
import com.galraro.presentation.myprofile.view.AccountView
import com.galraro.presentation.myprofile.view.AccountViewInjector
import com.galraro.presentation.myprofile.view.EditProfileActivity
import com.galraro.presentation.myprofile.view.EditProfileActivityInjector
import com.galraro.presentation.myprofile.view.MusicLanguagesActivity
import com.galraro.presentation.myprofile.view.MusicLanguagesActivityInjector
import com.galraro.presentation.myprofile.view.MyProfileActivity
import com.galraro.presentation.myprofile.view.MyProfileActivityInjector
import com.galraro.presentation.myprofile.view.SettingsView
import com.galraro.presentation.myprofile.view.SettingsViewInjector
import com.galraro.presentation.myprofile.view.SupportView
import com.galraro.presentation.myprofile.view.SupportViewInjector
import com.galraro.presentation.otp.view.AcceptTermsActivity
import com.galraro.presentation.otp.view.AcceptTermsActivityInjector
import com.galraro.presentation.otp.view.ConsentWebViewActivity
import com.galraro.presentation.otp.view.LanguageSelectionActivity
import com.galraro.presentation.otp.view.LanguageSelectionActivityInjector
import com.galraro.presentation.otp.view.MobileOtpActivity
import com.galraro.presentation.otp.view.MobileOtpActivityInjector
import com.galraro.presentation.otp.view.MobileVerifyActivity
import com.galraro.presentation.otp.view.MobileVerifyActivityInjector
import com.galraro.presentation.player.view.CollapsedPlayerContentView
import com.galraro.presentation.player.view.CollapsedPlayerContentViewInjector
import com.galraro.presentation.player.view.ExpandedPlayerContentView
import com.galraro.presentation.player.view.ExpandedPlayerContentViewInjector
import com.galraro.presentation.player.view.HPPlayerContentView
import com.galraro.presentation.player.view.HPPlayerContentViewInjector
import com.galraro.presentation.player.view.PlayerQueueActivity
import com.galraro.presentation.player.view.PlayerQueueActivityInjector
import com.galraro.presentation.player.view.PlayerSettingActivity
import com.galraro.presentation.player.view.PlayerSettingActivityInjector
import com.galraro.presentation.player.view.PlayerView
import com.galraro.presentation.player.view.PlayerViewInjector
import com.galraro.presentation.playlist.view.PlaylistActivity
import com.galraro.presentation.playlist.view.PlaylistActivityInjector
import com.galraro.presentation.podcast.view.AuthorActivity
import com.galraro.presentation.podcast.view.AuthorActivityInjector
import com.galraro.presentation.podcast.view.PodcastActivity
import com.galraro.presentation.podcast.view.PodcastActivityInjector
import com.galraro.presentation.productlist.view.ProductListActivity
import com.galraro.presentation.productlist.view.ProductListActivityInjector
import com.galraro.presentation.profile.view.ProfileActivity
import com.galraro.presentation.profile.view.ProfileActivityInjector
import com.galraro.presentation.profile.view.ProfileFragmentInjector
import com.galraro.presentation.profile.view.ProfilePlaylistsView
import com.galraro.presentation.reward.view.MessageActivity
import com.galraro.presentation.reward.view.MessageActivityInjector
import com.galraro.presentation.reward.view.RewardActivity
import com.galraro.presentation.reward.view.RewardView
import com.galraro.presentation.reward.view.RewardViewInjector
import com.galraro.presentation.search.view.SearchActivity
import com.galraro.presentation.search.view.SearchActivityInjector
import com.galraro.presentation.search.view.SearchCategoryActivity
import com.galraro.presentation.search.view.SearchCategoryActivityInjector
import com.galraro.presentation.station.view.StationActivity
import com.galraro.presentation.station.view.StationActivityInjector
import com.galraro.presentation.station.view.StationFragment
import com.galraro.presentation.station.view.StationFragmentInjector
import com.galraro.presentation.station.view.StationListFragment
import com.galraro.presentation.station.view.StationListFragmentInjector
import com.galraro.presentation.subscription.view.InAppBillingActivity
import com.galraro.presentation.subscription.view.InAppBillingActivityInjector
import com.galraro.presentation.subscription.view.PayWallActivity
import com.galraro.presentation.subscription.view.PayWallActivityInjector
import com.galraro.presentation.subscription.view.SubscribeActivity
import com.galraro.presentation.subscription.view.SubscribeActivityInjector
import com.galraro.presentation.subscription.view.SubscribeFragmentInjector
import com.galraro.presentation.subscription.view.SubscribeOtpActivity
import com.galraro.presentation.subscription.view.SubscribeOtpActivityInjector
import com.galraro.presentation.subscription.view.SubscribeProcessActivity
import com.galraro.presentation.subscription.view.SubscribeProcessActivityInjector
import com.galraro.presentation.subscription.view.SubscribeTermsActivity
import com.galraro.presentation.subscription.view.SubscribeTermsActivityInjector
import com.galraro.presentation.subscription.view.UpgradePremiumDialog
import com.galraro.presentation.tag.view.TagActivity
import com.galraro.presentation.tag.view.TagActivityInjector
import com.galraro.presentation.tour.view.FirstLaunchTourActivity
import com.galraro.presentation.tour.view.FirstLaunchTourInjector
import com.galraro.presentation.tour.view.TourPageInjector
import com.galraro.presentation.tour.view.TourView
import com.galraro.presentation.tplogin.view.CreateAccountActivity
import com.galraro.presentation.tplogin.view.CreateAccountInjector
import com.galraro.presentation.tplogin.view.DeedoLoginSelectionActivity
import com.galraro.presentation.tplogin.view.DeedoLoginSelectionInjector
import com.galraro.presentation.tplogin.view.EmailLoginActivity
import com.galraro.presentation.tplogin.view.EmailLoginInjector
import com.galraro.presentation.tplogin.view.EmailOtpActivity
import com.galraro.presentation.tplogin.view.EmailOtpInjector
import com.galraro.presentation.tplogin.view.EmailVerifyActivity
import com.galraro.presentation.tplogin.view.EmailVerifyInjector
import com.galraro.presentation.tplogin.view.HPPreOtpActivity
import com.galraro.presentation.tplogin.view.HPPreOtpInjector
import com.galraro.presentation.tplogin.view.PlernLoginSelectionActivity
import com.galraro.presentation.tplogin.view.PlernLoginSelectionInjector
import com.galraro.presentation.tplogin.view.PlernStartupSelectionActivity
import com.galraro.presentation.tplogin.view.PlernStartupSelectionInjector
import com.galraro.presentation.tplogin.view.ResetPasswordActivity
import com.galraro.presentation.tplogin.view.ResetPasswordInjector
import com.galraro.presentation.tplogin.view.RichLoginSelectionActivity
import com.galraro.presentation.tplogin.view.RichLoginSelectionInjector
import com.galraro.presentation.tpprofile.view.DeedoAccountView
import com.galraro.presentation.tpprofile.view.DeedoEditProfileActivity
import com.galraro.presentation.tpprofile.view.DeedoEditProfileInjector
import com.galraro.presentation.tpprofile.view.DeedoWebViewActivity
import com.galraro.presentation.tpprofile.view.DeedoWebViewInjector
import com.galraro.presentation.tpprofile.view.ProfileViewInjector
import com.galraro.presentation.uniqueproductlist.view.ArtistBySetTagActivity
import com.galraro.presentation.uniqueproductlist.view.ArtistBySetTagInjector
import com.galraro.presentation.uniqueproductlist.view.BottomSheetFilterTags
import com.galraro.presentation.uniqueproductlist.view.ProductListInjector
import com.galraro.presentation.uniqueproductlist.view.PublicPlaylistActivity
import com.galraro.presentation.uniqueproductlist.view.PublicPlaylistInjector
import com.galraro.presentation.videoplayer.view.VideoPlayerActivity
import com.galraro.presentation.videoplayer.view.VideoPlayerInjector
import com.galraro.presentation.videoplayer.view.VideoPlayerQueueActivity
import com.galraro.presentation.videoplayer.view.VideoPlayerQueueInjector
import com.galraro.service.messaging.MessagingService
import com.galraro.service.messaging.MessagingServiceMembersInjector
import com.galraro.service.messaging.token.MessagingTokenUseCase
import com.galraro.service.music.MusicPlayerServiceImpl
import com.galraro.service.music.MusicPlayerServiceMembersInjector
import com.galraro.service.music.playback.MusicPlayerController
import com.galraro.service.music.player.MusicPlayerFacade
import com.galraro.service.sync.SyncServiceImpl
import com.galraro.service.sync.SyncServiceMembersInjector
import com.galraro.service.sync.controller.SyncQueuePresenter
import com.galraro.service.sync.controller.SyncQueuePresenterFactory
import com.galraro.service.sync.product.ProductDownloadRepository
import com.google.gson.Gson
import facade.LossOfNetworkFacade
import facade.TermsConditionsFacade
import app.artist.service.ArtistFacade
import app.artist.service.ArtistService
import live.facade.LiveFacade
import okhttp3.OkHttpClient
import onboarding.facade.OnboardingFacade
import onboarding.facade.TagFacade
import onboarding.facade.UserFacade
import playback.queue.QueueController
import presenter.LossOfNetworkPresenter
import presenter.OfflinePresenter
import presenter.TermsConditionsPresenter
import presenter.WelcomePresenter
import reward.facade.RewardFacade
import reward.facade.RewardListFacade
import search.presenter.SearchCategoryPresenter
import search.presenter.SearchPresenter
import search.presenter.SearchPresenterFactory
import app.di.AppComponent
import app.di.AppInjector
import app.di.factory.UseCaseModule
import dagger.internal.Preconditions
import javax.inject.Provider
/**
 * The per-screen object graph: the facades from UseCaseModule and the presenters built on them,
 * over the repositories and services that the AppComponent holds. Each inject call hands a
 * target fresh presenters and facades; the application-wide objects come from the
 * AppComponent and are shared.
 */
class DaggerInstanceComponent private constructor(
    private val applicationComponent: AppComponent,
    private val useCaseModule: UseCaseModule
) : AppInjector {

    // Providers are declared after the providers they take, as property initialisers run in
    // order.
    private val translationLookupProvider = Provider<TranslationLookup> { applicationComponent.getTranslationStore() }
    /**
     * A lambda provider: each get asks the AppComponent again, so whether targets share one
     * UserRepository depends on that component. Many factories below take it, so it has to stay
     * above them.
     */
    private val userRepositoryProvider = Provider<UserRepository> { applicationComponent.getUserRepository() }
    /**
     * Facade factories take the UseCaseModule first and then the providers they read, in the order
     * of their create signature. Two providers of the same type can be swapped without a compile
     * error.
     */
    private val otpRequestFacadeProvider: Provider<OtpRequestFacade> = OtpRequestFacadeFactory.create(useCaseModule, userRepositoryProvider)
    /**
     * Presenter factories take only providers. The presenter reads its facade from
     * otpRequestFacadeProvider when it is built, and MobileVerifyActivity receives it.
     */
    private val msisdnPresenterProvider: Provider<MsisdnPresenter> = MsisdnPresenterFactory.create(otpRequestFacadeProvider)
    /**
     * Declared early because the email presenter, the password reset facade and the login facade
     * just below all read it. Many inject methods also pass it to setters with various names.
     */
    private val appConfigProvider = Provider<AppConfig> { applicationComponent.getAppConfig() }
    /**
     * ModelMapperFactory builds the app.onboarding.facade OtpFacade. The app.auth.account
     * OtpFacade further down is another type and feeds another presenter.
     */
    private val otpFacadeProvider: Provider<app.onboarding.facade.OtpFacade> = ModelMapperFactory.create(useCaseModule, userRepositoryProvider)
    /**
     * The onboarding OtpPresenter goes to MobileOtpActivity. The app.auth.login OtpPresenter built
     * by StepFactory goes to DeedoLoginSelectionActivity.
     */
    private val otpPresenterProvider: Provider<app.onboarding.presenter.OtpPresenter> = app.onboarding.presenter.PresenterFactory.create(otpFacadeProvider)
    /**
     * AuthService comes from the AppComponent. The email verification, password reset, auth OTP
     * and account ProfileFacade factories read it.
     */
    private val authServiceProvider = Provider<AuthService> { applicationComponent.getAuthService() }
    /**
     * Reads both AuthService and UserRepository, so both providers have to be declared above this
     * line.
     */
    private val emailVerificationFacadeProvider: Provider<EmailVerificationFacade> = EmailVerificationFacadeFactory.create(useCaseModule, authServiceProvider, userRepositoryProvider)
    /**
     * Factories in app.auth.login and app.account.presenter expose of() instead of create(); both
     * return a Provider that this class stores the same way.
     */
    private val emailPresenterProvider: Provider<EmailPresenter> = EmailPresenterFactory.of(emailVerificationFacadeProvider, appConfigProvider)
    private val passwordResetFacadeProvider: Provider<PasswordResetFacade> = PasswordResetFacadeFactory.create(useCaseModule, authServiceProvider, userRepositoryProvider, appConfigProvider)
    /**
     * This presenter is what EmailOtpActivity receives as its email OTP presenter.
     */
    private val passwordResetPresenterProvider: Provider<PasswordResetPresenter> = PasswordResetPresenterFactory.of(passwordResetFacadeProvider)
    private val authRepositoryProvider = Provider<AuthRepository> { applicationComponent.getAuthRepository() }
    private val preferenceRepositoryProvider = Provider<PreferenceRepository> { applicationComponent.getPreferenceRepository() }
    private val localDataStoreProvider = Provider<LocalDataStore> { applicationComponent.getLocalDataStore() }
    private val deviceRepositoryProvider = Provider<DeviceRepository> { applicationComponent.getDeviceRepository() }
    /**
     * Analytics is read through getCommonComponent. Setters are matched by the value passed, not
     * by their names: this provider also fills FeedViewInjector.setImageLoader and
     * MusicPlayerServiceMembersInjector.setAppSettings.
     */
    private val analyticsProvider = Provider<Analytics> { applicationComponent.getCommonComponent() }
    /**
     * LoginFacadeFactory takes nine values, with the repositories first and AppConfig and
     * Analytics last. The order follows its create signature.
     */
    private val loginFacadeProvider: Provider<LoginFacade> = LoginFacadeFactory.create(useCaseModule, userRepositoryProvider, authServiceProvider, authRepositoryProvider, preferenceRepositoryProvider, localDataStoreProvider, deviceRepositoryProvider, appConfigProvider, analyticsProvider)
    private val loginPresenterProvider: Provider<LoginPresenter> = LoginPresenterFactory.of(loginFacadeProvider)
    /**
     * GatewayFactory builds the app.auth.account AccountFacade. The app.account.facade2 and
     * app.account.facade AccountFacades each have their own provider further down.
     */
    private val accountFacadeProvider: Provider<app.auth.account.AccountFacade> = GatewayFactory.create(useCaseModule, userRepositoryProvider, authRepositoryProvider, preferenceRepositoryProvider, localDataStoreProvider, deviceRepositoryProvider, appConfigProvider, analyticsProvider)
    /**
     * This is the imported app.auth.login PresenterFactory. The onboarding PresenterFactory above
     * is written with its full package.
     */
    private val accountCreationPresenterProvider: Provider<AccountCreationPresenter> = PresenterFactory.of(accountFacadeProvider, appConfigProvider)
    private val resendOtpFacadeProvider: Provider<ResendOtpFacade> = ResendOtpFacadeFactory.create(useCaseModule, userRepositoryProvider)
    /**
     * ResetPasswordPresenter is built on the ResendOtpFacade from the line above, and
     * ResetPasswordActivity receives it.
     */
    private val resetPasswordPresenterProvider: Provider<ResetPasswordPresenter> = ResetPasswordPresenterFactory.of(resendOtpFacadeProvider)
    private val versionRepositoryProvider = Provider<VersionRepository> { applicationComponent.getVersionRepository() }
    private val playerControlsProvider = Provider<PlayerControls> { applicationComponent.getPlayerControls() }
    private val translationRepositoryProvider = Provider<TranslationRepository> { applicationComponent.getTranslationRepository() }
    private val appImageRepositoryProvider = Provider<AppImageRepository> { applicationComponent.getAppImageRepository() }
    /**
     * Every target that loads images gets whatever getImageManager returns. If that is one shared
     * ImageManager, its request fields are shared by all those targets too.
     */
    private val imageManagerProvider = Provider<ImageManager> { applicationComponent.getImageManager() }
    /**
     * OnboardingFacadeFactory reads thirteen values, the ImageManager among them, so each of these
     * providers is declared above.
     */
    private val onboardingFacadeProvider: Provider<OnboardingFacade> = OnboardingFacadeFactory.create(useCaseModule, authRepositoryProvider, versionRepositoryProvider, userRepositoryProvider, deviceRepositoryProvider, preferenceRepositoryProvider, playerControlsProvider, translationRepositoryProvider, appImageRepositoryProvider, localDataStoreProvider, analyticsProvider, appConfigProvider, imageManagerProvider)
    /**
     * SplashRepository sits on the onboarding facade plus translations, analytics and config.
     * SplashActivity receives it.
     */
    private val splashRepositoryProvider: Provider<SplashRepository> = SplashRepositoryFactory.create(onboardingFacadeProvider, translationLookupProvider, analyticsProvider, appConfigProvider)
    /**
     * ConverterFactory builds the UserFacade that the OnboardingPresenter lambda below reads.
     */
    private val userFacadeProvider: Provider<UserFacade> = ConverterFactory.create(useCaseModule, userRepositoryProvider)
    /**
     * LoginFlow comes from the AppComponent and is read by both the onboarding and the language
     * presenters.
     */
    private val loginFlowProvider = Provider<LoginFlow> { applicationComponent.getLoginFlow() }
    /**
     * Built by its constructor in a lambda, so each get makes a new OnboardingPresenter from
     * whatever userFacadeProvider and loginFlowProvider return at that moment.
     */
    private val onboardingPresenterProvider = Provider<OnboardingPresenter> { OnboardingPresenter(userFacadeProvider.get(), loginFlowProvider.get()) }
    private val tagSourceProvider = Provider<TagSource> { applicationComponent.getTagRepository() }
    private val tagFacadeProvider: Provider<TagFacade> = TagFacadeFactory.create(useCaseModule, userRepositoryProvider, tagSourceProvider)
    /**
     * GenreOnboardingActivity receives this presenter through setOnboardingRepository.
     */
    private val tagSelectionPresenterProvider: Provider<TagSelectionPresenter> = TagSelectionPresenterFactory.create(tagFacadeProvider, analyticsProvider)
    private val rewardServiceProvider = Provider<RewardService> { applicationComponent.getRewardService() }
    private val termsRepositoryProvider = Provider<TermsRepository> { applicationComponent.getTermsRepository() }
    private val trackRepositoryProvider = Provider<TrackRepository> { applicationComponent.getTrackRepository() }
    private val favouriteStoreProvider = Provider<FavouriteStore> { applicationComponent.getFavouriteStore() }
    /**
     * The imported app.di.factory PlaybackControllerFactory builds the SettingsFacade. The
     * app.di.playback class of the same name builds RecentProductsPresenter below, so that one is
     * written in full.
     */
    private val settingsFacadeProvider: Provider<SettingsFacade> = PlaybackControllerFactory.create(useCaseModule, userRepositoryProvider, deviceRepositoryProvider, rewardServiceProvider, termsRepositoryProvider, tagSourceProvider, localDataStoreProvider, trackRepositoryProvider, favouriteStoreProvider)
    /**
     * LandingActivity receives it; it reads the SettingsFacade, analytics and config.
     */
    private val landingPresenterProvider: Provider<LandingPresenter> = LandingPresenterFactory.create(settingsFacadeProvider, analyticsProvider, appConfigProvider)
    /**
     * LanguagePresenter depends only on LoginFlow.
     */
    private val languagePresenterProvider: Provider<LanguagePresenter> = LanguagePresenterFactory.create(loginFlowProvider)
    private val acceptTermsFacadeProvider: Provider<AcceptTermsFacade> = AcceptTermsFacadeFactory.create(useCaseModule, userRepositoryProvider)
    /**
     * ModelFactory builds the onboarding AcceptTermsPresenter for AcceptTermsActivity. The
     * app.auth.login AcceptTermsPresenter is another type.
     */
    private val acceptTermsPresenterProvider: Provider<app.onboarding.presenter.AcceptTermsPresenter> = ModelFactory.create(acceptTermsFacadeProvider)
    /**
     * Taken as is from ServiceProvider.getInstance(), with no input from this component. TourView
     * receives it.
     */
    private val mediaPresenterProvider: Provider<MediaPresenter> = ServiceProvider.getInstance()
    private val profileServiceProvider = Provider<ProfileService> { applicationComponent.getProfileService() }
    /**
     * AnalyticsTrackerFactory builds the app.profile.data ProfileFacade. The app.account.facade
     * ProfileFacade built by ProfileFacadeFactory near the end is another type.
     */
    private val profileFacadeProvider: Provider<app.profile.data.ProfileFacade> = AnalyticsTrackerFactory.create(useCaseModule, profileServiceProvider)
    /**
     * The app.di.usecase ProfilePresenter, for ProfileActivity. A new one is built on each get,
     * taking the facade first and analytics second.
     */
    private val profilePresenterProvider = Provider<app.di.usecase.ProfilePresenter> { app.di.usecase.ProfilePresenter(profileFacadeProvider.get(), analyticsProvider.get()) }
    /**
     * MediaSessionCompat comes from the AppComponent on each get. The screens, views and dialogs
     * that take a media session read it here.
     */
    private val mediaSessionCompatProvider = Provider<MediaSessionCompat> { applicationComponent.getMediaSession() }
    private val albumRepositoryProvider = Provider<AlbumRepository> { applicationComponent.getAlbumRepository() }
    private val downloadRepositoryProvider = Provider<DownloadRepository> { applicationComponent.getDownloadRepository() }
    /**
     * ServiceGraphFactory builds the app.track.repository TrackRepository from ten values,
     * including the data-layer TrackRepository. The app.track.playback TrackRepository further
     * down is a third type.
     */
    private val repositoryTrackRepositoryProvider: Provider<app.track.repository.TrackRepository> = ServiceGraphFactory.create(useCaseModule, albumRepositoryProvider, trackRepositoryProvider, userRepositoryProvider, deviceRepositoryProvider, playerControlsProvider, downloadRepositoryProvider, authRepositoryProvider, localDataStoreProvider, appConfigProvider)
    /**
     * The AlbumPresenter constructor takes the repository, then analytics, then config. A new
     * presenter is built on each get.
     */
    private val albumPresenterProvider = Provider<AlbumPresenter> { AlbumPresenter(repositoryTrackRepositoryProvider.get(), analyticsProvider.get(), appConfigProvider.get()) }
    private val playlistServiceProvider = Provider<PlaylistService> { applicationComponent.getPlaylistService() }
    /**
     * ProxyAuthFactory builds the app.playlist.facade PlaylistFacade, which also reads
     * ProfileService and DownloadRepository.
     */
    private val playlistFacadeProvider: Provider<PlaylistFacade> = ProxyAuthFactory.create(useCaseModule, playlistServiceProvider, playerControlsProvider, deviceRepositoryProvider, localDataStoreProvider, userRepositoryProvider, authRepositoryProvider, profileServiceProvider, downloadRepositoryProvider)
    /**
     * PlaylistPresenter's constructor takes analytics first, then the facade, then config, so the
     * arguments follow that order.
     */
    private val playlistPresenterProvider = Provider<PlaylistPresenter> { PlaylistPresenter(analyticsProvider.get(), playlistFacadeProvider.get(), appConfigProvider.get()) }
    private val gsonProvider = Provider<Gson> { applicationComponent.getGsonProvider() }
    private val artistRepositoryProvider = Provider<ArtistRepository> { applicationComponent.getArtistRepository() }
    private val stationServiceProvider = Provider<StationService> { applicationComponent.getStationService() }
    private val dailymotionRepositoryProvider = Provider<DailymotionRepository> { applicationComponent.getDailymotionRepository() }
    /**
     * The imported app.di.factory FeedFactory builds ArtistService. app.feed.inject.FeedFactory,
     * further down, builds VideoPresenter.
     */
    private val artistServiceProvider: Provider<ArtistService> = FeedFactory.create(useCaseModule, artistRepositoryProvider, stationServiceProvider, downloadRepositoryProvider, userRepositoryProvider, deviceRepositoryProvider, authRepositoryProvider, dailymotionRepositoryProvider, appConfigProvider)
    /**
     * ArtistPresenter, for ArtistActivity, runs on ArtistService. HPArtistPresenter below runs on
     * ArtistFacade, so the two artist screens use separate facades.
     */
    private val artistPresenterProvider: Provider<ArtistPresenter> = ArtistPresenterFactory.of(artistServiceProvider, analyticsProvider, appConfigProvider)
    private val artistFacadeProvider: Provider<ArtistFacade> = ArtistFacadeFactory.create(useCaseModule, artistRepositoryProvider, albumRepositoryProvider, playerControlsProvider)
    private val hpArtistPresenterProvider: Provider<HPArtistPresenter> = HPArtistPresenterFactory.of(artistFacadeProvider, analyticsProvider, appConfigProvider)
    private val streamServiceProvider = Provider<StreamService> { applicationComponent.getStreamService() }
    /**
     * AlarmFacadeFactory reads the stream service, the local store and downloads. AlarmsPresenter
     * is built on it.
     */
    private val alarmFacadeProvider: Provider<AlarmFacade> = AlarmFacadeFactory.create(useCaseModule, streamServiceProvider, localDataStoreProvider, downloadRepositoryProvider)
    private val alarmsPresenterProvider = Provider<AlarmsPresenter> { AlarmsPresenter(alarmFacadeProvider.get()) }
    /**
     * Has no dependencies: each get returns a new WelcomePresenter, which RatingDialog receives.
     */
    private val welcomePresenterProvider = Provider<WelcomePresenter> { WelcomePresenter() }
    private val termsConditionsFacadeProvider: Provider<TermsConditionsFacade> = TermsConditionsFacadeFactory.create(useCaseModule, termsRepositoryProvider, userRepositoryProvider)
    /**
     * Built on each get with the TermsConditionsFacade. TermsDialog receives it.
     */
    private val termsConditionsPresenterProvider = Provider<TermsConditionsPresenter> { TermsConditionsPresenter(termsConditionsFacadeProvider.get()) }
    /**
     * Like WelcomePresenter, built new on each get; ForceUpdateDialog receives it.
     */
    private val offlinePresenterProvider = Provider<OfflinePresenter> { OfflinePresenter() }
    /**
     * ProvideAuthSettingUserUseCaseFactory supplies the LossOfNetworkFacade from the auth, player
     * and user providers.
     */
    private val lossOfNetworkFacadeProvider: Provider<LossOfNetworkFacade> = ProvideAuthSettingUserUseCaseFactory.create(useCaseModule, authRepositoryProvider, playerControlsProvider, userRepositoryProvider)
    private val lossOfNetworkPresenterProvider = Provider<LossOfNetworkPresenter> { LossOfNetworkPresenter(lossOfNetworkFacadeProvider.get()) }
    private val overviewFacadeProvider: Provider<OverviewFacade> = OverviewFacadeFactory.create(useCaseModule, userRepositoryProvider, artistRepositoryProvider, stationServiceProvider, authRepositoryProvider, deviceRepositoryProvider, localDataStoreProvider, playerControlsProvider, downloadRepositoryProvider)
    /**
     * StationOverviewPresenter for StationActivity, over OverviewFacade and config.
     */
    private val stationOverviewPresenterProvider: Provider<StationOverviewPresenter> = StationOverviewPresenterFactory.create(overviewFacadeProvider, appConfigProvider)
    private val playlistTrackApiProvider: Provider<PlaylistTrackApi> = PlaylistTrackApiFactory.create(useCaseModule, playlistServiceProvider)
    private val addToPlaylistPresenterProvider = Provider<AddToPlaylistPresenter> { AddToPlaylistPresenter(playlistTrackApiProvider.get()) }
    private val searchServiceProvider = Provider<SearchService> { applicationComponent.getSearchService() }
    /**
     * AlbumTrackApi reads the user, playlist, album and search providers. AddTracksPresenter is
     * built on it for ItemBinding.
     */
    private val albumTrackApiProvider: Provider<AlbumTrackApi> = AlbumTrackApiFactory.create(useCaseModule, userRepositoryProvider, playlistServiceProvider, albumRepositoryProvider, searchServiceProvider)
    private val addTracksPresenterProvider = Provider<AddTracksPresenter> { AddTracksPresenter(albumTrackApiProvider.get(), analyticsProvider.get()) }
    private val myDownloadsAlbumsFacadeProvider: Provider<MyDownloadsAlbumsFacade> = MyDownloadsAlbumsFacadeFactory.create(useCaseModule, localDataStoreProvider, playerControlsProvider, downloadRepositoryProvider)
    private val myDownloadsAlbumsPresenterProvider: Provider<MyDownloadsAlbumsPresenter> = MyDownloadsAlbumsPresenterFactory.create(myDownloadsAlbumsFacadeProvider, appConfigProvider)
    /**
     * The imported app.di.factory PlaybackFactory builds the downloaded-playlists facade.
     * app.di.playback.PlaybackFactory, written in full below, builds HomePresenter.
     */
    private val myDownloadsPlaylistsFacadeProvider: Provider<MyDownloadsPlaylistsFacade> = PlaybackFactory.create(useCaseModule, localDataStoreProvider, playerControlsProvider, downloadRepositoryProvider)
    private val myDownloadsPlaylistsPresenterProvider: Provider<MyDownloadsPlaylistsPresenter> = MyDownloadsPlaylistsPresenterFactory.create(myDownloadsPlaylistsFacadeProvider)
    private val myDownloadsTracksFacadeProvider: Provider<MyDownloadsTracksFacade> = MyDownloadsTracksFacadeFactory.create(useCaseModule, localDataStoreProvider, playerControlsProvider, downloadRepositoryProvider, trackRepositoryProvider)
    private val myDownloadsPresenterProvider: Provider<MyDownloadsPresenter> = MyDownloadsPresenterFactory.create(myDownloadsTracksFacadeProvider)
    /**
     * ProviderFactory builds MyDownloadsStationsFacade, and the mixes presenter and view run on
     * it.
     */
    private val myDownloadsStationsFacadeProvider: Provider<MyDownloadsStationsFacade> = ProviderFactory.create(useCaseModule, localDataStoreProvider, playerControlsProvider, downloadRepositoryProvider)
    private val myDownloadsMixesPresenterProvider: Provider<MyDownloadsMixesPresenter> = MyDownloadsMixesPresenterFactory.create(myDownloadsStationsFacadeProvider)
    private val myDownloadsPodcastsFacadeProvider: Provider<MyDownloadsPodcastsFacade> = MyDownloadsPodcastsFacadeFactory.create(useCaseModule, localDataStoreProvider, playerControlsProvider, downloadRepositoryProvider)
    private val myDownloadsPodcastsPresenterProvider: Provider<MyDownloadsPodcastsPresenter> = MyDownloadsPodcastsPresenterFactory.create(myDownloadsPodcastsFacadeProvider)
    /**
     * The app.profile.data PlaylistFacade. The app.playlist.facade one built by ProxyAuthFactory
     * is another type; this one serves ProfilePlaylistsView.
     */
    private val dataPlaylistFacadeProvider: Provider<app.profile.data.PlaylistFacade> = ProvideUserPlaylistSearchUseCaseFactory.create(useCaseModule, playlistServiceProvider)
    /**
     * app.di.usecase.UseCaseFactory is written in full because the imported UseCaseFactory is
     * app.di.factory's, which builds CollectionFacade below.
     */
    private val playlistsPresenterProvider: Provider<PlaylistsPresenter> = app.di.usecase.UseCaseFactory.create(dataPlaylistFacadeProvider)
    private val userListFacadeProvider: Provider<UserListFacade> = UserListFacadeFactory.create(useCaseModule, profileServiceProvider, userRepositoryProvider, tagSourceProvider)
    private val userListPresenterProvider: Provider<UserListPresenter> = UserListPresenterFactory.create(userListFacadeProvider)
    private val pageRepositoryProvider = Provider<PageRepository> { applicationComponent.getPageRepository() }
    /**
     * HomeFacadeFactory reads eight values, including PageRepository, which is declared just above
     * it.
     */
    private val homeFacadeProvider: Provider<HomeFacade> = HomeFacadeFactory.create(useCaseModule, userRepositoryProvider, deviceRepositoryProvider, stationServiceProvider, playerControlsProvider, pageRepositoryProvider, tagSourceProvider, localDataStoreProvider)
    /**
     * The app.di.playback PlaybackFactory builds HomePresenter for HomeView.
     */
    private val homePresenterProvider: Provider<HomePresenter> = app.di.playback.PlaybackFactory.create(homeFacadeProvider, analyticsProvider, appConfigProvider)
    /**
     * ProvideRealmAlbumUseCaseFactory builds the app.data.facade ContentFacade. The
     * app.users.facade ContentFacade, for the feed, is another type.
     */
    private val contentFacadeProvider: Provider<ContentFacade> = ProvideRealmAlbumUseCaseFactory.create(useCaseModule, localDataStoreProvider, albumRepositoryProvider, playerControlsProvider, authRepositoryProvider, userRepositoryProvider)
    /**
     * The app.di.playback PlaybackControllerFactory builds the presenter for RecentProductView.
     */
    private val recentProductsPresenterProvider: Provider<RecentProductsPresenter> = app.di.playback.PlaybackControllerFactory.create(contentFacadeProvider, analyticsProvider, appConfigProvider)
    private val podcastServiceProvider = Provider<PodcastService> { applicationComponent.getPodcastService() }
    /**
     * CollectionFacade reads ten providers, including the podcast and station sources.
     * MyMusicPresenter is built on it.
     */
    private val collectionFacadeProvider: Provider<CollectionFacade> = UseCaseFactory.create(useCaseModule, stationServiceProvider, playlistServiceProvider, albumRepositoryProvider, artistRepositoryProvider, trackRepositoryProvider, userRepositoryProvider, podcastServiceProvider, authRepositoryProvider, localDataStoreProvider)
    private val myMusicPresenterProvider: Provider<MyMusicPresenter> = MyMusicPresenterFactory.create(collectionFacadeProvider, analyticsProvider, appConfigProvider)
    /**
     * HelperFactory builds the app.account.facade2 AccountFacade behind AccountView's presenter.
     */
    private val facade2AccountFacadeProvider: Provider<app.account.facade2.AccountFacade> = HelperFactory.create(useCaseModule, deviceRepositoryProvider, authRepositoryProvider, userRepositoryProvider, rewardServiceProvider)
    private val loginManagerProvider = Provider<LoginManager> { applicationComponent.getLoginManager() }
    /**
     * AuthFactory builds the app.account.presenter2 AccountPresenter, which also takes the
     * LoginManager from the AppComponent.
     */
    private val accountPresenterProvider: Provider<app.account.presenter2.AccountPresenter> = AuthFactory.create(facade2AccountFacadeProvider, loginManagerProvider, analyticsProvider, appConfigProvider)
    private val facadeAccountFacadeProvider: Provider<AccountFacade> = AccountFacadeFactory.create(useCaseModule, userRepositoryProvider, authRepositoryProvider, localDataStoreProvider, streamServiceProvider)
    /**
     * app.account.presenter.DialogFactory builds the AccountPresenter for DeedoAccountView.
     * app.author.presenter.DialogFactory, below, builds PodcastDetailPresenter.
     */
    private val presenterAccountPresenterProvider: Provider<AccountPresenter> = DialogFactory.of(facadeAccountFacadeProvider)
    private val supportFacadeProvider: Provider<SupportFacade> = SupportFacadeFactory.create(useCaseModule, userRepositoryProvider, termsRepositoryProvider)
    private val supportPresenterProvider: Provider<SupportPresenter> = SupportPresenterFactory.create(supportFacadeProvider)
    private val accountSettingsFacadeProvider: Provider<AccountSettingsFacade> = AccountSettingsFacadeFactory.create(useCaseModule, userRepositoryProvider, downloadRepositoryProvider, playerControlsProvider, deviceRepositoryProvider, localDataStoreProvider)
    /**
     * SettingsPresenter takes the facade, then config, then analytics, in that order.
     */
    private val settingsPresenterProvider: Provider<SettingsPresenter> = SettingsPresenterFactory.create(accountSettingsFacadeProvider, appConfigProvider, analyticsProvider)
    private val lyricFacadeProvider: Provider<LyricFacade> = LyricFacadeFactory.create(useCaseModule, stationServiceProvider, userRepositoryProvider, deviceRepositoryProvider, trackRepositoryProvider, authRepositoryProvider, playerControlsProvider)
    /**
     * LyricsPresenter is built on each get and goes to ExpandedPlayerContentView.
     */
    private val lyricsPresenterProvider = Provider<LyricsPresenter> { LyricsPresenter(lyricFacadeProvider.get(), appConfigProvider.get()) }
    private val albumFacadeProvider: Provider<AlbumFacade> = AlbumFacadeFactory.create(useCaseModule, trackRepositoryProvider, albumRepositoryProvider, playlistServiceProvider, localDataStoreProvider, downloadRepositoryProvider, userRepositoryProvider, deviceRepositoryProvider, authRepositoryProvider, playerControlsProvider)
    /**
     * app.playback.presenter.StoreFactory builds the AlbumPresenter used by HPPlayerContentView.
     * The imported app.di.factory StoreFactory builds MyDownloadsProductsFacade.
     */
    private val presenterAlbumPresenterProvider: Provider<app.playback.presenter.AlbumPresenter> = app.playback.presenter.StoreFactory.create(albumFacadeProvider, appConfigProvider)
    private val podcastFacadeProvider: Provider<PodcastFacade> = PodcastFacadeFactory.create(useCaseModule, podcastServiceProvider, playerControlsProvider, userRepositoryProvider, deviceRepositoryProvider, localDataStoreProvider, downloadRepositoryProvider, authRepositoryProvider)
    /**
     * PodcastDetailPresenter for PodcastActivity, taking the facade, then config, then analytics.
     */
    private val podcastDetailPresenterProvider: Provider<PodcastDetailPresenter> = app.author.presenter.DialogFactory.create(podcastFacadeProvider, appConfigProvider, analyticsProvider)
    private val authorFacadeProvider: Provider<AuthorFacade> = AuthorFacadeFactory.create(useCaseModule, podcastServiceProvider)
    private val authorPresenterProvider: Provider<AuthorPresenter> = AuthorPresenterFactory.create(authorFacadeProvider, analyticsProvider)
    private val packagesRepositoryProvider = Provider<PackagesRepository> { applicationComponent.getPackagesRepository() }
    /**
     * The billing PackageRepository sits over the data-layer PackagesRepository. Their names
     * differ by one letter and both are used below.
     */
    private val packageRepositoryProvider: Provider<PackageRepository> = PackageRepositoryFactory.create(useCaseModule, packagesRepositoryProvider, deviceRepositoryProvider, userRepositoryProvider, authRepositoryProvider, termsRepositoryProvider, appConfigProvider)
    private val packageSubscribePresenterProvider: Provider<PackageSubscribePresenter> = PackageSubscribePresenterFactory.create(packageRepositoryProvider, analyticsProvider)
    /**
     * PurchaseRepository reads the user, device and packages providers. SubOtpPresenter is built
     * on it.
     */
    private val purchaseRepositoryProvider: Provider<PurchaseRepository> = PurchaseRepositoryFactory.create(useCaseModule, userRepositoryProvider, deviceRepositoryProvider, packagesRepositoryProvider)
    private val subOtpPresenterProvider: Provider<SubOtpPresenter> = SubOtpPresenterFactory.create(purchaseRepositoryProvider)
    /**
     * LocalisedStringRepository is the only input of the subscribe terms presenter.
     */
    private val localisedStringRepositoryProvider: Provider<LocalisedStringRepository> = LocalisedStringRepositoryFactory.create(useCaseModule, packagesRepositoryProvider, userRepositoryProvider)
    private val termsPresenterProvider: Provider<TermsPresenter> = TermsPresenterFactory.create(localisedStringRepositoryProvider)
    private val playerSettingPresenterProvider = Provider<PlayerSettingPresenter> { PlayerSettingPresenter(playerControlsProvider.get()) }
    /**
     * The imported StoreFactory builds MyDownloadsProductsFacade, the source for
     * MyDownloadsActivity's presenter.
     */
    private val myDownloadsProductsFacadeProvider: Provider<MyDownloadsProductsFacade> = StoreFactory.create(useCaseModule, userRepositoryProvider, deviceRepositoryProvider, authRepositoryProvider, playerControlsProvider, streamServiceProvider, localDataStoreProvider)
    private val productDownloadsPresenterProvider: Provider<ProductDownloadsPresenter> = ProductDownloadsPresenterFactory.create(myDownloadsProductsFacadeProvider)
    private val queueControllerProvider = Provider<QueueController> { applicationComponent.getQueueController() }
    /**
     * SearchIndexFactory builds the app.track.playback TrackRepository that VideoPresenter reads.
     */
    private val playbackTrackRepositoryProvider: Provider<app.track.playback.TrackRepository> = SearchIndexFactory.create(useCaseModule, streamServiceProvider, userRepositoryProvider, deviceRepositoryProvider, trackRepositoryProvider, playerControlsProvider, authRepositoryProvider)
    /**
     * app.feed.inject.FeedFactory. VideoPresenter also reads the QueueController and Gson.
     */
    private val videoPresenterProvider: Provider<VideoPresenter> = app.feed.inject.FeedFactory.create(playbackTrackRepositoryProvider, queueControllerProvider, gsonProvider)
    private val tagContentFacadeProvider: Provider<TagContentFacade> = TagContentFacadeFactory.create(useCaseModule, tagSourceProvider)
    private val tagContentPresenterProvider = Provider<TagContentPresenter> { TagContentPresenter(tagContentFacadeProvider.get(), appConfigProvider.get()) }
    private val mediaSearchApiProvider: Provider<MediaSearchApi> = MediaSearchApiFactory.create(useCaseModule, searchServiceProvider, userRepositoryProvider, trackRepositoryProvider, podcastServiceProvider, albumRepositoryProvider, authRepositoryProvider)
    /**
     * search.presenter.SearchFactory builds the category presenter on MediaSearchApi.
     * app.di.factory.SearchFactory builds TrackFacade further down.
     */
    private val searchCategoryPresenterProvider: Provider<SearchCategoryPresenter> = search.presenter.SearchFactory.create(mediaSearchApiProvider, appConfigProvider)
    private val rewardFacadeProvider: Provider<RewardFacade> = ProvideRewardClaimUseCaseFactory.create(useCaseModule, rewardServiceProvider)
    /**
     * RepositoryFactory builds MessageDetailPresenter over RewardFacade for MessageActivity.
     */
    private val messageDetailPresenterProvider: Provider<MessageDetailPresenter> = RepositoryFactory.create(rewardFacadeProvider, appConfigProvider, analyticsProvider)
    private val rewardListFacadeProvider: Provider<RewardListFacade> = RewardListFacadeFactory.create(useCaseModule, rewardServiceProvider)
    private val messageListPresenterProvider: Provider<MessageListPresenter> = MessageListPresenterFactory.create(rewardListFacadeProvider, analyticsProvider)
    private val feedRepositoryProvider = Provider<FeedRepository> { applicationComponent.getFeedRepository() }
    /**
     * The app.users.facade ContentFacade reads eight sources. FeedPresenter runs on it.
     */
    private val facadeContentFacadeProvider: Provider<app.users.facade.ContentFacade> = ContentFacadeFactory.create(useCaseModule, feedRepositoryProvider, stationServiceProvider, artistRepositoryProvider, albumRepositoryProvider, playlistServiceProvider, profileServiceProvider, trackRepositoryProvider, userRepositoryProvider)
    private val feedPresenterProvider: Provider<FeedPresenter> = FeedPresenterFactory.create(facadeContentFacadeProvider)
    private val userTagFacadeProvider: Provider<UserTagFacade> = UserTagFacadeFactory.create(useCaseModule, userRepositoryProvider, profileServiceProvider, tagSourceProvider)
    private val suggestedUsersPresenterProvider = Provider<SuggestedUsersPresenter> { SuggestedUsersPresenter(userTagFacadeProvider.get(), appConfigProvider.get()) }
    /**
     * CatalogFacade reads eleven providers. ProductListPresenter is built on it in its lambda.
     */
    private val catalogFacadeProvider: Provider<CatalogFacade> = CatalogFactory.create(useCaseModule, artistRepositoryProvider, albumRepositoryProvider, playlistServiceProvider, stationServiceProvider, trackRepositoryProvider, podcastServiceProvider, tagSourceProvider, userRepositoryProvider, authRepositoryProvider, dailymotionRepositoryProvider)
    private val productListPresenterProvider = Provider<ProductListPresenter> { ProductListPresenter(catalogFacadeProvider.get(), appConfigProvider.get()) }
    /**
     * ClientFactory builds the SearchRepository for SearchActivity, separate from the
     * MediaSearchApi behind SearchCategoryActivity.
     */
    private val searchRepositoryProvider: Provider<SearchRepository> = ClientFactory.create(useCaseModule, searchServiceProvider, userRepositoryProvider, trackRepositoryProvider, podcastServiceProvider, albumRepositoryProvider, authRepositoryProvider, appConfigProvider)
    private val searchPresenterProvider: Provider<SearchPresenter> = SearchPresenterFactory.create(searchRepositoryProvider, appConfigProvider, analyticsProvider)
    private val sessionFacadeProvider: Provider<SessionFacade> = SessionFacadeFactory.create(useCaseModule, playerControlsProvider, authRepositoryProvider, downloadRepositoryProvider)
    /**
     * TrackListPresenter is built on each get over SessionFacade and goes to PlayerQueueActivity.
     */
    private val trackListPresenterProvider = Provider<TrackListPresenter> { TrackListPresenter(sessionFacadeProvider.get()) }
    private val playbackStatusProvider: Provider<PlaybackStatus> = PlaybackStatusFactory.create(useCaseModule, playerControlsProvider, authRepositoryProvider)
    /**
     * AudioPresenter reads PlaybackStatus and Gson and goes to VideoPlayerQueueActivity as its
     * queue presenter.
     */
    private val audioPresenterProvider: Provider<AudioPresenter> = AudioPresenterFactory.create(playbackStatusProvider, gsonProvider)
    /**
     * PlaybackServiceFactory builds the billing AccountRepository behind
     * SubscribeProcessActivity's presenter.
     */
    private val accountRepositoryProvider: Provider<AccountRepository> = PlaybackServiceFactory.create(useCaseModule, authRepositoryProvider, deviceRepositoryProvider, userRepositoryProvider, preferenceRepositoryProvider, localDataStoreProvider, packagesRepositoryProvider, appConfigProvider, analyticsProvider)
    private val subProcessPresenterProvider: Provider<SubProcessPresenter> = SubProcessPresenterFactory.create(accountRepositoryProvider, analyticsProvider)
    private val appImageCacheProvider = Provider<AppImageCache> { applicationComponent.getAppImageStore() }
    private val callbackManagerProvider = Provider<CallbackManager> { applicationComponent.getFacebookSdk() }
    /**
     * OtpVerificationFacade, PhoneVerificationFacade and SignupFacade take the same nine providers
     * in the same order. Their presenters go to the Plern login, Plern startup and rich login
     * selection screens.
     */
    private val otpVerificationFacadeProvider: Provider<OtpVerificationFacade> = OtpVerificationFacadeFactory.create(useCaseModule, userRepositoryProvider, authRepositoryProvider, preferenceRepositoryProvider, localDataStoreProvider, deviceRepositoryProvider, loginManagerProvider, appConfigProvider, analyticsProvider)
    private val otpVerificationPresenterProvider: Provider<OtpVerificationPresenter> = OtpVerificationPresenterFactory.of(otpVerificationFacadeProvider)
    /**
     * This SessionFactory is app.di.factory's and builds PhoneVerificationFacade.
     * app.session.inject and app.di.session each have their own SessionFactory, written in full.
     */
    private val phoneVerificationFacadeProvider: Provider<PhoneVerificationFacade> = SessionFactory.create(useCaseModule, userRepositoryProvider, authRepositoryProvider, preferenceRepositoryProvider, localDataStoreProvider, deviceRepositoryProvider, loginManagerProvider, appConfigProvider, analyticsProvider)
    private val phoneVerificationPresenterProvider: Provider<PhoneVerificationPresenter> = PhoneVerificationPresenterFactory.of(phoneVerificationFacadeProvider)
    /**
     * CacheFactory builds the app.billing.api SubscriptionFacade for PayWallActivity. The
     * facade.SubscriptionFacade two lines down is another type, for SubscriptionDialog.
     */
    private val subscriptionFacadeProvider: Provider<SubscriptionFacade> = CacheFactory.create(useCaseModule, userRepositoryProvider, deviceRepositoryProvider, authRepositoryProvider, favouriteStoreProvider)
    private val subscriptionPresenterProvider: Provider<SubscriptionPresenter> = SubscriptionFactory.create(subscriptionFacadeProvider)
    private val facadeSubscriptionFacadeProvider: Provider<facade.SubscriptionFacade> = SubscriptionFacadeFactory.create(useCaseModule, userRepositoryProvider, deviceRepositoryProvider, authRepositoryProvider, appConfigProvider)
    /**
     * Built on each get over facade.SubscriptionFacade. It is the presenter.SubscriptionPresenter,
     * not the app.di.subscription one above.
     */
    private val presenterSubscriptionPresenterProvider = Provider<presenter.SubscriptionPresenter> { presenter.SubscriptionPresenter(facadeSubscriptionFacadeProvider.get()) }
    private val signupFacadeProvider: Provider<SignupFacade> = SignupFacadeFactory.create(useCaseModule, userRepositoryProvider, authRepositoryProvider, preferenceRepositoryProvider, localDataStoreProvider, deviceRepositoryProvider, loginManagerProvider, appConfigProvider, analyticsProvider)
    private val signupPresenterProvider: Provider<SignupPresenter> = SignupPresenterFactory.of(signupFacadeProvider)
    /**
     * The app.auth.account OtpFacade. Unlike the three facades above it, it takes AuthService and
     * no AppConfig.
     */
    private val accountOtpFacadeProvider: Provider<OtpFacade> = OtpFacadeFactory.create(useCaseModule, userRepositoryProvider, authServiceProvider, authRepositoryProvider, preferenceRepositoryProvider, localDataStoreProvider, deviceRepositoryProvider, loginManagerProvider, analyticsProvider)
    /**
     * StepFactory builds the app.auth.login OtpPresenter for DeedoLoginSelectionActivity.
     */
    private val loginOtpPresenterProvider: Provider<OtpPresenter> = StepFactory.of(accountOtpFacadeProvider)
    private val editProfileFacadeProvider: Provider<EditProfileFacade> = EditProfileFacadeFactory.create(useCaseModule, userRepositoryProvider)
    private val editProfilePresenterProvider = Provider<EditProfilePresenter> { EditProfilePresenter(editProfileFacadeProvider.get(), analyticsProvider.get()) }
    /**
     * The app.di.factory ProfileFactory builds OtpChallengeFacade.
     * app.session.inject.ProfileFactory builds DmPlaylistActivity's presenter below.
     */
    private val otpChallengeFacadeProvider: Provider<OtpChallengeFacade> = ProfileFactory.create(useCaseModule, userRepositoryProvider)
    /**
     * PaymentFactory builds the app.auth.login AcceptTermsPresenter for HPPreOtpActivity. The
     * onboarding AcceptTermsPresenter goes to AcceptTermsActivity.
     */
    private val loginAcceptTermsPresenterProvider: Provider<AcceptTermsPresenter> = PaymentFactory.of(otpChallengeFacadeProvider)
    private val billingFacadeProvider: Provider<BillingFacade> = BillingFacadeFactory.create(useCaseModule, userRepositoryProvider, favouriteStoreProvider)
    private val paywallPresenterProvider: Provider<PaywallPresenter> = PaywallPresenterFactory.create(billingFacadeProvider, appConfigProvider)
    private val userImageFacadeProvider: Provider<UserImageFacade> = DataSourceFactory.create(useCaseModule, userRepositoryProvider, deviceRepositoryProvider, authRepositoryProvider)
    /**
     * The app.account.presenter2 ProfilePresenter for MyProfileActivity, over UserImageFacade.
     */
    private val presenter2ProfilePresenterProvider: Provider<ProfilePresenter> = ProfilePresenterFactory.create(userImageFacadeProvider)
    private val playbackQueueProvider = Provider<PlaybackQueue> { applicationComponent.getPlaybackQueue() }
    /**
     * app.session.inject.SessionFactory: VideoPlayerPresenter needs only the PlaybackQueue.
     */
    private val videoPlayerPresenterProvider: Provider<VideoPlayerPresenter> = app.session.inject.SessionFactory.create(playbackQueueProvider)
    private val dailyMotionConfigurationProvider = Provider<DailyMotionConfiguration> { applicationComponent.getDailyMotionConfiguration() }
    private val dmVideoRepositoryProvider: Provider<DmVideoRepository> = DmVideoRepositoryFactory.create(useCaseModule, dailymotionRepositoryProvider)
    /**
     * The app.session.inject PlaylistPresenter for DmPlaylistActivity, a different type from
     * app.playlist.mapping.PlaylistPresenter.
     */
    private val injectPlaylistPresenterProvider: Provider<app.session.inject.PlaylistPresenter> = app.session.inject.ProfileFactory.create(dmVideoRepositoryProvider)
    private val facadeMarkerProvider: Provider<FacadeMarker> = ProvideTagLibraryUseCaseFactory.create(useCaseModule, tagSourceProvider)
    private val reloadPresenterProvider: Provider<ReloadPresenter> = ReloadPresenterFactory.create(facadeMarkerProvider)
    private val artistTagFacadeProvider: Provider<ArtistTagFacade> = ArtistTagFacadeFactory.create(useCaseModule, tagSourceProvider)
    private val artistTagsPresenterProvider: Provider<ArtistTagsPresenter> = ArtistTagsPresenterFactory.create(artistTagFacadeProvider, gsonProvider)
    /**
     * The app.di.factory SearchFactory builds TrackFacade for the alarm track picker.
     */
    private val trackFacadeProvider: Provider<TrackFacade> = SearchFactory.create(useCaseModule, trackRepositoryProvider)
    private val trackPickerPresenterProvider = Provider<TrackPickerPresenter> { TrackPickerPresenter(trackFacadeProvider.get()) }
    private val playlistTagFacadeProvider: Provider<PlaylistTagFacade> = ProvidePlaylistTagUseCaseFactory.create(useCaseModule, playlistServiceProvider, tagSourceProvider)
    /**
     * TrackListFactory builds the app.page.factory PlaylistsPresenter, a different type from the
     * app.di.usecase PlaylistsPresenter.
     */
    private val factoryPlaylistsPresenterProvider: Provider<app.page.factory.PlaylistsPresenter> = TrackListFactory.create(playlistTagFacadeProvider)
    private val urlResolverProvider = Provider<UrlResolver> { applicationComponent.getUrlResolver() }
    /**
     * CoverImageStore also reads a DailyMotionConfiguration, so that provider is declared above
     * it.
     */
    private val coverImageStoreProvider: Provider<CoverImageStore> = CoverImageStoreFactory.create(useCaseModule, urlResolverProvider, playlistServiceProvider, downloadRepositoryProvider, dailyMotionConfigurationProvider)
    private val shareProductPresenterProvider = Provider<ShareProductPresenter> { ShareProductPresenter(coverImageStoreProvider.get()) }
    private val deedoWebViewFacadeProvider: Provider<DeedoWebViewFacade> = DeedoWebViewFacadeFactory.create(useCaseModule, userRepositoryProvider)
    private val deedoWebViewPresenterProvider: Provider<DeedoWebViewPresenter> = DeedoWebViewPresenterFactory.of(deedoWebViewFacadeProvider)
    private val contentLanguageFacadeProvider: Provider<ContentLanguageFacade> = ContentLanguageFacadeFactory.create(useCaseModule, userRepositoryProvider)
    private val musicLanguagesPresenterProvider: Provider<MusicLanguagesPresenter> = AuthTokenFactory.create(contentLanguageFacadeProvider)
    /**
     * ProvideBigFactory takes fourteen providers for the LibraryRepository behind the product
     * bottom sheet presenter.
     */
    private val libraryRepositoryProvider: Provider<LibraryRepository> = ProvideBigFactory.create(useCaseModule, stationServiceProvider, artistRepositoryProvider, albumRepositoryProvider, playlistServiceProvider, trackRepositoryProvider, userRepositoryProvider, deviceRepositoryProvider, playerControlsProvider, downloadRepositoryProvider, localDataStoreProvider, authRepositoryProvider, profileServiceProvider, podcastServiceProvider)
    private val bottomSheetProductPresenterProvider = Provider<BottomSheetProductPresenter> { BottomSheetProductPresenter(libraryRepositoryProvider.get(), appConfigProvider.get()) }
    private val stationFacadeProvider: Provider<StationFacade> = StationFacadeFactory.create(useCaseModule, stationServiceProvider, playerControlsProvider, userRepositoryProvider)
    private val stationMenuPresenterProvider: Provider<StationMenuPresenter> = StationMenuPresenterFactory.create(stationFacadeProvider, analyticsProvider)
    private val voteFacadeProvider: Provider<VoteFacade> = PlayerFactory.create(useCaseModule, stationServiceProvider, userRepositoryProvider)
    private val trackRatingsPresenterProvider: Provider<TrackRatingsPresenter> = TrackRatingsPresenterFactory.create(voteFacadeProvider)
    private val playlistLookupApiProvider: Provider<PlaylistLookupApi> = ProvidePlaylistRealmUseCaseFactory.create(useCaseModule, playlistServiceProvider, localDataStoreProvider)
    private val playlistSettingsPresenterProvider = Provider<PlaylistSettingsPresenter> { PlaylistSettingsPresenter(playlistLookupApiProvider.get()) }
    /**
     * ContentSource is declared before ExploreService because ExploreService takes it as an input.
     */
    private val contentSourceProvider: Provider<ContentSource> = ContentSourceFactory.create(useCaseModule, pageRepositoryProvider, userRepositoryProvider, authRepositoryProvider, appConfigProvider)
    private val exploreServiceProvider: Provider<ExploreService> = ExploreServiceFactory.create(useCaseModule, deviceRepositoryProvider, stationServiceProvider, artistRepositoryProvider, albumRepositoryProvider, playlistServiceProvider, podcastServiceProvider, tagSourceProvider, urlResolverProvider, contentSourceProvider, authRepositoryProvider, dailymotionRepositoryProvider)
    /**
     * Through ContentsPresenterFactory, each get builds a new ContentsPresenter; ContentView
     * receives it.
     */
    private val contentsPresenterProvider: Provider<ContentsPresenter> = ContentsPresenterFactory.create(exploreServiceProvider, appConfigProvider)
    private val pollingRepositoryProvider: Provider<PollingRepository> = PollingRepositoryFactory.create(useCaseModule, userRepositoryProvider)
    private val upgradePremiumPresenterProvider = Provider<UpgradePremiumPresenter> { UpgradePremiumPresenter(pollingRepositoryProvider.get()) }
    private val facadeProfileFacadeProvider: Provider<ProfileFacade> = ProfileFacadeFactory.create(useCaseModule, authServiceProvider, userRepositoryProvider, authRepositoryProvider, deviceRepositoryProvider, localDataStoreProvider, preferenceRepositoryProvider, analyticsProvider)
    private val profileEditPresenterProvider: Provider<ProfileEditPresenter> = ProfileEditPresenterFactory.of(facadeProfileFacadeProvider, appConfigProvider)
    private val cryptoInterceptorProvider = Provider<CryptoInterceptor> { applicationComponent.getCryptoInterceptor() }
    /**
     * ProductDownloadRepository also takes the CryptoInterceptor from the AppComponent.
     * SyncQueuePresenter is built on it for SyncServiceImpl.
     */
    private val productDownloadRepositoryProvider: Provider<ProductDownloadRepository> = ProductDownloadRepositoryFactory.create(useCaseModule, userRepositoryProvider, deviceRepositoryProvider, streamServiceProvider, downloadRepositoryProvider, localDataStoreProvider, cryptoInterceptorProvider, analyticsProvider)
    private val syncQueuePresenterProvider: Provider<SyncQueuePresenter> = SyncQueuePresenterFactory.create(productDownloadRepositoryProvider, analyticsProvider)
    private val liveRepositoryProvider = Provider<LiveRepository> { applicationComponent.getLiveRepository() }
    private val liveFacadeProvider: Provider<LiveFacade> = ProvideLiveAuthUseCaseFactory.create(useCaseModule, liveRepositoryProvider, authRepositoryProvider)
    /**
     * app.di.session.SessionFactory builds LiveChannelPresenter over LiveFacade and analytics.
     */
    private val liveChannelPresenterProvider: Provider<LiveChannelPresenter> = app.di.session.SessionFactory.create(liveFacadeProvider, analyticsProvider)
    /**
     * MessagingTokenUseCase is built from user, auth, preference and device sources for
     * MessagingService.
     */
    private val messagingTokenUseCaseProvider: Provider<MessagingTokenUseCase> = ProvideMessagingFactory.create(useCaseModule, userRepositoryProvider, authRepositoryProvider, preferenceRepositoryProvider, deviceRepositoryProvider)
    private val adRepositoryProvider = Provider<AdRepository> { applicationComponent.getAdRepository() }
    /**
     * MusicPlayerFacade takes fourteen providers, the AdRepository among them.
     * MusicPlayerController wraps it with the playback use case.
     */
    private val musicPlayerFacadeProvider: Provider<MusicPlayerFacade> = MusicPlayerFactory.create(useCaseModule, streamServiceProvider, authRepositoryProvider, stationServiceProvider, userRepositoryProvider, deviceRepositoryProvider, localDataStoreProvider, albumRepositoryProvider, trackRepositoryProvider, downloadRepositoryProvider, playerControlsProvider, adRepositoryProvider, appConfigProvider, analyticsProvider)
    private val playbackUseCaseProvider = Provider<PlaybackUseCase> { applicationComponent.getPlaybackUseCase() }
    /**
     * This is the PlayerFactory in com.galraro.service.music.playback, not the imported
     * app.di.factory one that builds VoteFacade.
     */
    private val musicPlayerControllerProvider: Provider<MusicPlayerController> = com.galraro.service.music.playback.PlayerFactory.create(musicPlayerFacadeProvider, playbackUseCaseProvider, analyticsProvider, appConfigProvider)
    /**
     * Crypto is read through getFacebookAuth; MusicPlayerServiceImpl receives it through
     * setFacebookSdk.
     */
    private val cryptoProvider = Provider<Crypto> { applicationComponent.getFacebookAuth() }
    /**
     * Never resolved in this class; MusicPlayerServiceImpl receives the provider itself.
     */
    private val builderProvider = Provider<OkHttpClient.Builder> { applicationComponent.getHttpClientBuilder() }

    /**
     * Values are read and set in line order: translations, the MSISDN presenter, then AppConfig
     * through injectApplicationComponent. Each get runs when its line runs, so if a later provider
     * throws, the earlier fields are already set.
     */
    override fun inject(target: MobileVerifyActivity) {
        MobileVerifyActivityInjector.injectTranslations(target, translationLookupProvider.get())
        MobileVerifyActivityInjector.injectPresenter(target, msisdnPresenterProvider.get())
        MobileVerifyActivityInjector.injectApplicationComponent(target, appConfigProvider.get())
    }

    /**
     * Receives the onboarding OtpPresenter; config goes in through injectConfig.
     */
    override fun inject(target: MobileOtpActivity) {
        MobileOtpActivityInjector.injectTranslations(target, translationLookupProvider.get())
        MobileOtpActivityInjector.injectPresenter(target, otpPresenterProvider.get())
        MobileOtpActivityInjector.injectConfig(target, appConfigProvider.get())
    }

    /**
     * injectAppComponent receives AppConfig, not the AppComponent. The presenter is the one built
     * from EmailVerificationFacade and AppConfig.
     */
    override fun inject(target: EmailVerifyActivity) {
        EmailVerifyInjector.injectAppComponent(target, appConfigProvider.get())
        EmailVerifyInjector.injectEmailVerifyPresenter(target, emailPresenterProvider.get())
        EmailVerifyInjector.injectTranslationRepository(target, translationLookupProvider.get())
    }

    /**
     * The email OTP screen receives PasswordResetPresenter as its email OTP presenter.
     */
    override fun inject(target: EmailOtpActivity) {
        EmailOtpInjector.injectAppComponent(target, appConfigProvider.get())
        EmailOtpInjector.injectEmailOtpPresenter(target, passwordResetPresenterProvider.get())
        EmailOtpInjector.injectTranslationRepository(target, translationLookupProvider.get())
    }

    /**
     * Only config and LoginPresenter; this screen gets no translations, unlike the email verify
     * and email OTP screens.
     */
    override fun inject(target: EmailLoginActivity) {
        EmailLoginInjector.injectAppComponent(target, appConfigProvider.get())
        EmailLoginInjector.injectEmailLoginPresenter(target, loginPresenterProvider.get())
    }

    /**
     * Receives AccountCreationPresenter, built on the app.auth.account AccountFacade and config.
     */
    override fun inject(target: CreateAccountActivity) {
        CreateAccountInjector.injectAppComponent(target, appConfigProvider.get())
        CreateAccountInjector.injectCreateAccountPresenter(target, accountCreationPresenterProvider.get())
    }

    /**
     * Receives the ResetPasswordPresenter built on ResendOtpFacade.
     */
    override fun inject(target: ResetPasswordActivity) {
        ResetPasswordInjector.injectAppComponent(target, appConfigProvider.get())
        ResetPasswordInjector.injectResetPasswordPresenter(target, resetPasswordPresenterProvider.get())
    }

    override fun inject(target: ConsentWebViewActivity) {
        // ConsentWebViewActivity has no injected fields.
    }

    /**
     * setUserSession receives AppConfig after the SplashRepository is set.
     */
    override fun inject(target: SplashActivity) {
        SplashActivityInjector.setSplashRepository(target, splashRepositoryProvider.get())
        SplashActivityInjector.setUserSession(target, appConfigProvider.get())
    }

    /**
     * setOnboardingStepRepository receives the OnboardingPresenter that its lambda builds for this
     * call.
     */
    override fun inject(target: OnboardingActivity) {
        OnboardingActivityInjector.setOnboardingStepRepository(target, onboardingPresenterProvider.get())
        OnboardingActivityInjector.setUserSession(target, appConfigProvider.get())
        OnboardingActivityInjector.setTranslationService(target, translationLookupProvider.get())
    }

    /**
     * setConfigStore receives the ImageManager; the tag selection presenter goes in through
     * setOnboardingRepository.
     */
    override fun inject(target: GenreOnboardingActivity) {
        GenreOnboardingActivityInjector.setOnboardingRepository(target, tagSelectionPresenterProvider.get())
        GenreOnboardingActivityInjector.setConfigStore(target, imageManagerProvider.get())
        GenreOnboardingActivityInjector.setTranslationService(target, translationLookupProvider.get())
    }

    /**
     * Five fields; the ImageManager goes in through injectSessionCache and the presenter before
     * the translations.
     */
    override fun inject(target: LandingActivity) {
        LandingActivityInjector.injectAnalytics(target, analyticsProvider.get())
        LandingActivityInjector.injectAppConfig(target, appConfigProvider.get())
        LandingActivityInjector.injectSessionCache(target, imageManagerProvider.get())
        LandingActivityInjector.injectPresenter(target, landingPresenterProvider.get())
        LandingActivityInjector.injectTranslations(target, translationLookupProvider.get())
    }

    /**
     * LanguagePresenter here depends only on LoginFlow.
     */
    override fun inject(target: LanguageSelectionActivity) {
        LanguageSelectionActivityInjector.injectTranslations(target, translationLookupProvider.get())
        LanguageSelectionActivityInjector.injectPresenter(target, languagePresenterProvider.get())
        LanguageSelectionActivityInjector.injectApplicationComponent(target, appConfigProvider.get())
    }

    /**
     * Receives the onboarding AcceptTermsPresenter built by ModelFactory.
     */
    override fun inject(target: AcceptTermsActivity) {
        AcceptTermsActivityInjector.injectTranslationManager(target, translationLookupProvider.get())
        AcceptTermsActivityInjector.injectPresenter(target, acceptTermsPresenterProvider.get())
        AcceptTermsActivityInjector.injectApplicationComponent(target, appConfigProvider.get())
    }

    /**
     * injectAnalytics receives the ImageManager, and injectTourPresenter the MediaPresenter from
     * ServiceProvider.
     */
    override fun inject(target: TourView) {
        TourPageInjector.injectAnalytics(target, imageManagerProvider.get())
        TourPageInjector.injectTourPresenter(target, mediaPresenterProvider.get())
        TourPageInjector.injectTranslationRepository(target, translationLookupProvider.get())
    }

    /**
     * injectViewModel receives the app.di.usecase ProfilePresenter and injectPresenter the
     * ImageManager.
     */
    override fun inject(target: ProfileActivity) {
        ProfileActivityInjector.injectViewModel(target, profilePresenterProvider.get())
        ProfileActivityInjector.injectPresenter(target, imageManagerProvider.get())
        ProfileActivityInjector.injectApplicationSettings(target, appConfigProvider.get())
    }

    /**
     * The only field is the ImageManager, set through ViewInjector.injectEventBus.
     */
    override fun inject(target: FullScreenImageDialog) {
        ViewInjector.injectEventBus(target, imageManagerProvider.get())
    }

    /**
     * Also receives the MediaSessionCompat, as the other playback screens below do, and an
     * AlbumPresenter built for this call.
     */
    override fun inject(target: AlbumActivity) {
        AlbumActivityInjector.injectCommonComponent(target, analyticsProvider.get())
        AlbumActivityInjector.injectApplicationComponent(target, appConfigProvider.get())
        AlbumActivityInjector.injectAlbumCache(target, imageManagerProvider.get())
        AlbumActivityInjector.injectMediaSession(target, mediaSessionCompatProvider.get())
        AlbumActivityInjector.injectAlbumPresenter(target, albumPresenterProvider.get())
    }

    /**
     * Gson is set last, after the presenter and config.
     */
    override fun inject(target: PlaylistActivity) {
        PlaylistActivityInjector.injectImageLoader(target, imageManagerProvider.get())
        PlaylistActivityInjector.injectMediaSession(target, mediaSessionCompatProvider.get())
        PlaylistActivityInjector.injectPresenter(target, playlistPresenterProvider.get())
        PlaylistActivityInjector.injectApplicationComponent(target, appConfigProvider.get())
        PlaylistActivityInjector.injectGson(target, gsonProvider.get())
    }

    /**
     * Six fields, including Gson and the media session; ArtistPresenter runs on ArtistService.
     */
    override fun inject(target: ArtistActivity) {
        ArtistActivityInjector.injectCommonComponent(target, analyticsProvider.get())
        ArtistActivityInjector.injectApplicationComponent(target, appConfigProvider.get())
        ArtistActivityInjector.injectGson(target, gsonProvider.get())
        ArtistActivityInjector.injectArtistCache(target, imageManagerProvider.get())
        ArtistActivityInjector.injectMediaSession(target, mediaSessionCompatProvider.get())
        ArtistActivityInjector.injectArtistPresenter(target, artistPresenterProvider.get())
    }

    /**
     * The HP artist screen gets no analytics or media session, only config, the ImageManager and
     * HPArtistPresenter.
     */
    override fun inject(target: HPArtistActivity) {
        HPArtistActivityInjector.injectApplicationComponent(target, appConfigProvider.get())
        HPArtistActivityInjector.injectHPArtistCache(target, imageManagerProvider.get())
        HPArtistActivityInjector.injectHPArtistPresenter(target, hpArtistPresenterProvider.get())
    }

    /**
     * AlarmsPresenter is built in its lambda during this call.
     */
    override fun inject(target: AlarmActivity) {
        AlarmActivityInjector.injectAlarmPresenter(target, alarmsPresenterProvider.get())
    }

    /**
     * PlaybackInjector sets the media session, then analytics through injectCommonHelper, then the
     * ImageManager through injectEventBus.
     */
    override fun inject(target: StakkarDialog) {
        PlaybackInjector.injectMediaSession(target, mediaSessionCompatProvider.get())
        PlaybackInjector.injectCommonHelper(target, analyticsProvider.get())
        PlaybackInjector.injectEventBus(target, imageManagerProvider.get())
    }

    /**
     * injectHelper receives AppConfig, and injectEventBus a new WelcomePresenter.
     */
    override fun inject(target: RatingDialog) {
        ServiceInjector.injectHelper(target, appConfigProvider.get())
        ServiceInjector.injectEventBus(target, welcomePresenterProvider.get())
    }

    /**
     * TrackInjector.injectEventBus receives the TermsConditionsPresenter.
     */
    override fun inject(target: TermsDialog) {
        TrackInjector.injectEventBus(target, termsConditionsPresenterProvider.get())
    }

    /**
     * PlayerInjector sets AppConfig and a new OfflinePresenter.
     */
    override fun inject(target: ForceUpdateDialog) {
        PlayerInjector.injectHelper(target, appConfigProvider.get())
        PlayerInjector.injectEventBus(target, offlinePresenterProvider.get())
    }

    /**
     * ControllerInjector.injectEventBus receives the LossOfNetworkPresenter over
     * LossOfNetworkFacade.
     */
    override fun inject(target: LossOfNetworkDialog) {
        ControllerInjector.injectEventBus(target, lossOfNetworkPresenterProvider.get())
    }

    /**
     * injectViewModel receives the station overview presenter, injectPresenter the ImageManager
     * and injectCommonSettings the Analytics.
     */
    override fun inject(target: StationActivity) {
        StationActivityInjector.injectViewModel(target, stationOverviewPresenterProvider.get())
        StationActivityInjector.injectPresenter(target, imageManagerProvider.get())
        StationActivityInjector.injectApplicationSettings(target, appConfigProvider.get())
        StationActivityInjector.injectCommonSettings(target, analyticsProvider.get())
    }

    /**
     * setHost receives AppConfig, setSession the ImageManager and setContextInfo the
     * AddToPlaylistPresenter.
     */
    override fun inject(target: BottomSheetAddToPlaylist) {
        ContextFieldSetters.setHost(target, appConfigProvider.get())
        ContextFieldSetters.setSession(target, imageManagerProvider.get())
        ContextFieldSetters.setContextInfo(target, addToPlaylistPresenterProvider.get())
    }

    /**
     * ItemFieldSetters: the ImageManager first, then the AddTracksPresenter built with analytics.
     */
    override fun inject(target: ItemBinding) {
        ItemFieldSetters.setSession(target, imageManagerProvider.get())
        ItemFieldSetters.setItemInfo(target, addTracksPresenterProvider.get())
    }

    /**
     * The five downloads views share one shape: AppConfig, the ImageManager, then their own
     * presenter over a facade that reads the local store, player controls and downloads.
     */
    override fun inject(target: MyDownloadsAlbumsView) {
        MyDownloadsAlbumsViewInjector.injectAppConfig(target, appConfigProvider.get())
        MyDownloadsAlbumsViewInjector.injectImageManager(target, imageManagerProvider.get())
        MyDownloadsAlbumsViewInjector.injectPresenter(target, myDownloadsAlbumsPresenterProvider.get())
    }

    override fun inject(target: MyDownloadsPlaylistsView) {
        MyDownloadsPlaylistsViewInjector.injectAppConfig(target, appConfigProvider.get())
        MyDownloadsPlaylistsViewInjector.injectImageManager(target, imageManagerProvider.get())
        MyDownloadsPlaylistsViewInjector.injectPresenter(target, myDownloadsPlaylistsPresenterProvider.get())
    }

    /**
     * The tracks view receives MyDownloadsPresenter, built on MyDownloadsTracksFacade.
     */
    override fun inject(target: MyDownloadsTracksView) {
        MyDownloadsTracksViewInjector.injectAppConfig(target, appConfigProvider.get())
        MyDownloadsTracksViewInjector.injectImageManager(target, imageManagerProvider.get())
        MyDownloadsTracksViewInjector.injectPresenter(target, myDownloadsPresenterProvider.get())
    }

    /**
     * The mixes view's presenter runs on MyDownloadsStationsFacade.
     */
    override fun inject(target: MyDownloadsMixesView) {
        MyDownloadsMixesViewInjector.injectAppConfig(target, appConfigProvider.get())
        MyDownloadsMixesViewInjector.injectImageManager(target, imageManagerProvider.get())
        MyDownloadsMixesViewInjector.injectPresenter(target, myDownloadsMixesPresenterProvider.get())
    }

    override fun inject(target: MyDownloadsPodcastsView) {
        MyDownloadsPodcastsViewInjector.injectAppConfig(target, appConfigProvider.get())
        MyDownloadsPodcastsViewInjector.injectImageManager(target, imageManagerProvider.get())
        MyDownloadsPodcastsViewInjector.injectPresenter(target, myDownloadsPodcastsPresenterProvider.get())
    }

    /**
     * ProfileFragmentInjector: the playlists presenter as view model and the ImageManager as
     * presenter.
     */
    override fun inject(target: ProfilePlaylistsView) {
        ProfileFragmentInjector.injectViewModel(target, playlistsPresenterProvider.get())
        ProfileFragmentInjector.injectPresenter(target, imageManagerProvider.get())
    }

    /**
     * setFollowUserRepository receives the UserListPresenter, setConfigStore the ImageManager.
     */
    override fun inject(target: FollowUserView) {
        FollowUserViewInjector.setFollowUserRepository(target, userListPresenterProvider.get())
        FollowUserViewInjector.setUserSession(target, appConfigProvider.get())
        FollowUserViewInjector.setConfigStore(target, imageManagerProvider.get())
    }

    /**
     * HomeView also receives the media session; its presenter is the app.di.playback
     * HomePresenter.
     */
    override fun inject(target: HomeView) {
        HomeViewInjector.injectAnalytics(target, analyticsProvider.get())
        HomeViewInjector.injectAppConfig(target, appConfigProvider.get())
        HomeViewInjector.injectImageManager(target, imageManagerProvider.get())
        HomeViewInjector.injectMediaSession(target, mediaSessionCompatProvider.get())
        HomeViewInjector.injectPresenter(target, homePresenterProvider.get())
    }

    /**
     * Gson is set between config and the ImageManager, before the recent products presenter.
     */
    override fun inject(target: RecentProductView) {
        RecentProductViewInjector.injectAppConfig(target, appConfigProvider.get())
        RecentProductViewInjector.injectGson(target, gsonProvider.get())
        RecentProductViewInjector.injectImageManager(target, imageManagerProvider.get())
        RecentProductViewInjector.injectPresenter(target, recentProductsPresenterProvider.get())
    }

    /**
     * MyMusicPresenter reads CollectionFacade, analytics and config.
     */
    override fun inject(target: MyMusicView) {
        MyMusicViewInjector.injectAnalytics(target, analyticsProvider.get())
        MyMusicViewInjector.injectAppConfig(target, appConfigProvider.get())
        MyMusicViewInjector.injectGson(target, gsonProvider.get())
        MyMusicViewInjector.injectImageManager(target, imageManagerProvider.get())
        MyMusicViewInjector.injectPresenter(target, myMusicPresenterProvider.get())
    }

    /**
     * Only analytics and config; this component gives RecentActivity no presenter.
     */
    override fun inject(target: RecentActivity) {
        RecentActivityInjector.injectAnalytics(target, analyticsProvider.get())
        RecentActivityInjector.injectAppConfig(target, appConfigProvider.get())
    }

    /**
     * AccountView receives the app.account.presenter2 AccountPresenter, which carries the
     * LoginManager.
     */
    override fun inject(target: AccountView) {
        AccountViewInjector.injectAppConfig(target, appConfigProvider.get())
        AccountViewInjector.injectPresenter(target, accountPresenterProvider.get())
        AccountViewInjector.injectTranslations(target, translationLookupProvider.get())
    }

    /**
     * DeedoAccountView receives the app.account.presenter AccountPresenter and translations,
     * without AppConfig.
     */
    override fun inject(target: DeedoAccountView) {
        ProfileViewInjector.injectProfilePresenter(target, presenterAccountPresenterProvider.get())
        ProfileViewInjector.injectTranslationRepository(target, translationLookupProvider.get())
    }

    override fun inject(target: SupportView) {
        SupportViewInjector.injectAppConfig(target, appConfigProvider.get())
        SupportViewInjector.injectPresenter(target, supportPresenterProvider.get())
    }

    override fun inject(target: SettingsView) {
        SettingsViewInjector.injectAnalytics(target, analyticsProvider.get())
        SettingsViewInjector.injectAppConfig(target, appConfigProvider.get())
        SettingsViewInjector.injectPresenter(target, settingsPresenterProvider.get())
        SettingsViewInjector.injectTranslations(target, translationLookupProvider.get())
    }

    /**
     * The collapsed player gets no presenter, only analytics, config and the ImageManager.
     */
    override fun inject(target: CollapsedPlayerContentView) {
        CollapsedPlayerContentViewInjector.injectCommonComponent(target, analyticsProvider.get())
        CollapsedPlayerContentViewInjector.injectConfig(target, appConfigProvider.get())
        CollapsedPlayerContentViewInjector.injectImageLoader(target, imageManagerProvider.get())
    }

    /**
     * The presenter is set through ExpandedPlayerContentViewInjector. The three fields it shares
     * with the collapsed view are then set through CollapsedPlayerContentViewInjector.
     */
    override fun inject(target: ExpandedPlayerContentView) {
        ExpandedPlayerContentViewInjector.injectPresenter(target, lyricsPresenterProvider.get())
        CollapsedPlayerContentViewInjector.injectCommonComponent(target, analyticsProvider.get())
        CollapsedPlayerContentViewInjector.injectConfig(target, appConfigProvider.get())
        CollapsedPlayerContentViewInjector.injectImageLoader(target, imageManagerProvider.get())
    }

    /**
     * Same shape as the expanded view, with the app.playback.presenter AlbumPresenter as its
     * presenter.
     */
    override fun inject(target: HPPlayerContentView) {
        HPPlayerContentViewInjector.injectPresenter(target, presenterAlbumPresenterProvider.get())
        CollapsedPlayerContentViewInjector.injectCommonComponent(target, analyticsProvider.get())
        CollapsedPlayerContentViewInjector.injectConfig(target, appConfigProvider.get())
        CollapsedPlayerContentViewInjector.injectImageLoader(target, imageManagerProvider.get())
    }

    /**
     * Receives PodcastDetailPresenter from app.author.presenter.DialogFactory, plus the media
     * session.
     */
    override fun inject(target: PodcastActivity) {
        PodcastActivityInjector.injectPresenter(target, podcastDetailPresenterProvider.get())
        PodcastActivityInjector.injectImageLoader(target, imageManagerProvider.get())
        PodcastActivityInjector.injectMediaSession(target, mediaSessionCompatProvider.get())
        PodcastActivityInjector.injectApplicationComponent(target, appConfigProvider.get())
    }

    override fun inject(target: AuthorActivity) {
        AuthorActivityInjector.injectPresenter(target, authorPresenterProvider.get())
        AuthorActivityInjector.injectImageLoader(target, imageManagerProvider.get())
        AuthorActivityInjector.injectApplicationComponent(target, appConfigProvider.get())
    }

    /**
     * SubscribeActivity gets the package subscribe presenter and translations, with no config.
     */
    override fun inject(target: SubscribeActivity) {
        SubscribeActivityInjector.injectViewModel(target, packageSubscribePresenterProvider.get())
        SubscribeActivityInjector.injectTranslations(target, translationLookupProvider.get())
    }

    /**
     * Only SubOtpPresenter, over PurchaseRepository.
     */
    override fun inject(target: SubscribeOtpActivity) {
        SubscribeOtpActivityInjector.injectViewModel(target, subOtpPresenterProvider.get())
    }

    override fun inject(target: SubscribeTermsActivity) {
        SubscribeTermsActivityInjector.injectViewModel(target, termsPresenterProvider.get())
        SubscribeTermsActivityInjector.injectTranslations(target, translationLookupProvider.get())
    }

    /**
     * PlayerView gets no presenter from this component, only analytics, the media session and
     * config.
     */
    override fun inject(target: PlayerView) {
        PlayerViewInjector.injectCommonComponent(target, analyticsProvider.get())
        PlayerViewInjector.injectMediaSession(target, mediaSessionCompatProvider.get())
        PlayerViewInjector.injectConfig(target, appConfigProvider.get())
    }

    /**
     * PlayerSettingPresenter is built with PlayerControls during this call.
     */
    override fun inject(target: PlayerSettingActivity) {
        PlayerSettingActivityInjector.injectPresenter(target, playerSettingPresenterProvider.get())
        PlayerSettingActivityInjector.injectApplicationComponent(target, appConfigProvider.get())
    }

    /**
     * The downloads activity's presenter is ProductDownloadsPresenter over
     * MyDownloadsProductsFacade.
     */
    override fun inject(target: MyDownloadsActivity) {
        MyDownloadsActivityInjector.injectAnalytics(target, analyticsProvider.get())
        MyDownloadsActivityInjector.injectAppConfig(target, appConfigProvider.get())
        MyDownloadsActivityInjector.injectPresenter(target, productDownloadsPresenterProvider.get())
    }

    /**
     * injectAnalytics receives the ImageManager, injectVideoPresenter the QueueController and
     * injectPlayerRepository the VideoPresenter.
     */
    override fun inject(target: VideoPlayerActivity) {
        VideoPlayerInjector.injectAppComponent(target, appConfigProvider.get())
        VideoPlayerInjector.injectGson(target, gsonProvider.get())
        VideoPlayerInjector.injectAnalytics(target, imageManagerProvider.get())
        VideoPlayerInjector.injectMediaSession(target, mediaSessionCompatProvider.get())
        VideoPlayerInjector.injectVideoPresenter(target, queueControllerProvider.get())
        VideoPlayerInjector.injectPlayerRepository(target, videoPresenterProvider.get())
    }

    /**
     * injectAnalytics receives the ImageManager; the tag presenter is built on TagContentFacade.
     */
    override fun inject(target: TagActivity) {
        TagActivityInjector.injectAppComponent(target, appConfigProvider.get())
        TagActivityInjector.injectAnalytics(target, imageManagerProvider.get())
        TagActivityInjector.injectTagPresenter(target, tagContentPresenterProvider.get())
    }

    /**
     * SearchCategoryPresenter over MediaSearchApi goes in as the view model, and the ImageManager
     * as presenter.
     */
    override fun inject(target: SearchCategoryActivity) {
        SearchCategoryActivityInjector.injectViewModel(target, searchCategoryPresenterProvider.get())
        SearchCategoryActivityInjector.injectPresenter(target, imageManagerProvider.get())
        SearchCategoryActivityInjector.injectApplicationSettings(target, appConfigProvider.get())
        SearchCategoryActivityInjector.injectGson(target, gsonProvider.get())
    }

    override fun inject(target: RewardActivity) {
        // RewardActivity has no injected fields.
    }

    /**
     * MessageDetailPresenter from RepositoryFactory, over RewardFacade, as the view model.
     */
    override fun inject(target: MessageActivity) {
        MessageActivityInjector.injectViewModel(target, messageDetailPresenterProvider.get())
        MessageActivityInjector.injectPresenter(target, imageManagerProvider.get())
        MessageActivityInjector.injectApplicationSettings(target, appConfigProvider.get())
    }

    /**
     * Only AppConfig, through setUserSession.
     */
    override fun inject(target: FollowUserActivity) {
        FollowUserActivityInjector.setUserSession(target, appConfigProvider.get())
    }

    /**
     * MessageListPresenter over RewardListFacade.
     */
    override fun inject(target: RewardView) {
        RewardViewInjector.injectViewModel(target, messageListPresenterProvider.get())
    }

    /**
     * FeedPresenter over the app.users.facade ContentFacade, plus config and the ImageManager.
     */
    override fun inject(target: RecentFeedView) {
        RecentFeedViewInjector.setRecentFeedRepository(target, feedPresenterProvider.get())
        RecentFeedViewInjector.setUserSession(target, appConfigProvider.get())
        RecentFeedViewInjector.setConfigStore(target, imageManagerProvider.get())
    }

    /**
     * setImageLoader receives Analytics, and setConfigStore the ImageManager.
     */
    override fun inject(target: ActivityFeedView) {
        FeedViewInjector.setFeedItemRepository(target, suggestedUsersPresenterProvider.get())
        FeedViewInjector.setUserSession(target, appConfigProvider.get())
        FeedViewInjector.setImageLoader(target, analyticsProvider.get())
        FeedViewInjector.setConfigStore(target, imageManagerProvider.get())
    }

    override fun inject(target: ProductListActivity) {
        ProductListActivityInjector.injectImageLoader(target, imageManagerProvider.get())
        ProductListActivityInjector.injectPresenter(target, productListPresenterProvider.get())
        ProductListActivityInjector.injectApplicationComponent(target, appConfigProvider.get())
        ProductListActivityInjector.injectGson(target, gsonProvider.get())
    }

    /**
     * SearchPresenter over SearchRepository, plus the ImageManager, config and Gson.
     */
    override fun inject(target: SearchActivity) {
        SearchActivityInjector.injectViewModel(target, searchPresenterProvider.get())
        SearchActivityInjector.injectPresenter(target, imageManagerProvider.get())
        SearchActivityInjector.injectApplicationSettings(target, appConfigProvider.get())
        SearchActivityInjector.injectGson(target, gsonProvider.get())
    }

    /**
     * TrackListPresenter is built on SessionFacade during this call.
     */
    override fun inject(target: PlayerQueueActivity) {
        PlayerQueueActivityInjector.injectImageLoader(target, imageManagerProvider.get())
        PlayerQueueActivityInjector.injectPresenter(target, trackListPresenterProvider.get())
        PlayerQueueActivityInjector.injectMediaSession(target, mediaSessionCompatProvider.get())
        PlayerQueueActivityInjector.injectApplicationComponent(target, appConfigProvider.get())
    }

    /**
     * injectQueuePresenter receives the AudioPresenter over PlaybackStatus, and
     * injectVideoPresenter the QueueController.
     */
    override fun inject(target: VideoPlayerQueueActivity) {
        VideoPlayerQueueInjector.injectAppComponent(target, appConfigProvider.get())
        VideoPlayerQueueInjector.injectGson(target, gsonProvider.get())
        VideoPlayerQueueInjector.injectAnalytics(target, imageManagerProvider.get())
        VideoPlayerQueueInjector.injectVideoPresenter(target, queueControllerProvider.get())
        VideoPlayerQueueInjector.injectQueuePresenter(target, audioPresenterProvider.get())
    }

    override fun inject(target: SubscribeProcessActivity) {
        SubscribeProcessActivityInjector.injectViewModel(target, subProcessPresenterProvider.get())
        SubscribeProcessActivityInjector.injectApplicationSettings(target, appConfigProvider.get())
        SubscribeProcessActivityInjector.injectTranslations(target, translationLookupProvider.get())
    }

    /**
     * This login screen uses the OTP verification presenter, the CallbackManager and the
     * AppImageCache; injectAnalytics receives the ImageManager.
     */
    override fun inject(target: PlernLoginSelectionActivity) {
        PlernLoginSelectionInjector.injectAppComponent(target, appConfigProvider.get())
        PlernLoginSelectionInjector.injectAppImageRepository(target, appImageCacheProvider.get())
        PlernLoginSelectionInjector.injectFacebookCallbacks(target, callbackManagerProvider.get())
        PlernLoginSelectionInjector.injectLoginPresenter(target, otpVerificationPresenterProvider.get())
        PlernLoginSelectionInjector.injectAnalytics(target, imageManagerProvider.get())
    }

    /**
     * No presenter; analytics goes in through injectCommonServices.
     */
    override fun inject(target: FirstLaunchTourActivity) {
        FirstLaunchTourInjector.injectCommonServices(target, analyticsProvider.get())
        FirstLaunchTourInjector.injectAppImageRepository(target, appImageCacheProvider.get())
        FirstLaunchTourInjector.injectAppComponent(target, appConfigProvider.get())
        FirstLaunchTourInjector.injectTranslationRepository(target, translationLookupProvider.get())
    }

    /**
     * Same shape as the login selection screen, with the phone verification presenter as its
     * startup presenter.
     */
    override fun inject(target: PlernStartupSelectionActivity) {
        PlernStartupSelectionInjector.injectAppComponent(target, appConfigProvider.get())
        PlernStartupSelectionInjector.injectAppImageRepository(target, appImageCacheProvider.get())
        PlernStartupSelectionInjector.injectFacebookCallbacks(target, callbackManagerProvider.get())
        PlernStartupSelectionInjector.injectStartupPresenter(target, phoneVerificationPresenterProvider.get())
        PlernStartupSelectionInjector.injectAnalytics(target, imageManagerProvider.get())
    }

    /**
     * TranslationInjector.injectEventBus receives the TranslationLookup.
     */
    override fun inject(target: PaymentOptionsDialog) {
        TranslationInjector.injectEventBus(target, translationLookupProvider.get())
    }

    /**
     * The app.di.subscription SubscriptionPresenter over the billing SubscriptionFacade.
     */
    override fun inject(target: PayWallActivity) {
        PayWallActivityInjector.injectViewModel(target, subscriptionPresenterProvider.get())
        PayWallActivityInjector.injectTranslations(target, translationLookupProvider.get())
    }

    /**
     * The presenter.SubscriptionPresenter, built in its lambda over facade.SubscriptionFacade.
     */
    override fun inject(target: SubscriptionDialog) {
        ContentInjector.injectHelper(target, appConfigProvider.get())
        ContentInjector.injectEventBus(target, presenterSubscriptionPresenterProvider.get())
    }

    /**
     * The rich login screen receives SignupPresenter.
     */
    override fun inject(target: RichLoginSelectionActivity) {
        RichLoginSelectionInjector.injectAppComponent(target, appConfigProvider.get())
        RichLoginSelectionInjector.injectAppImageRepository(target, appImageCacheProvider.get())
        RichLoginSelectionInjector.injectFacebookCallbacks(target, callbackManagerProvider.get())
        RichLoginSelectionInjector.injectRichLoginPresenter(target, signupPresenterProvider.get())
        RichLoginSelectionInjector.injectAnalytics(target, imageManagerProvider.get())
    }

    /**
     * Gets no AppImageCache or ImageManager; its presenter is the app.auth.login OtpPresenter.
     */
    override fun inject(target: DeedoLoginSelectionActivity) {
        DeedoLoginSelectionInjector.injectAppComponent(target, appConfigProvider.get())
        DeedoLoginSelectionInjector.injectFacebookCallbacks(target, callbackManagerProvider.get())
        DeedoLoginSelectionInjector.injectLoginPresenter(target, loginOtpPresenterProvider.get())
    }

    override fun inject(target: EditProfileActivity) {
        EditProfileActivityInjector.injectAppConfig(target, appConfigProvider.get())
        EditProfileActivityInjector.injectImageManager(target, imageManagerProvider.get())
        EditProfileActivityInjector.injectPresenter(target, editProfilePresenterProvider.get())
    }

    /**
     * Its presenter is the app.auth.login AcceptTermsPresenter over OtpChallengeFacade.
     */
    override fun inject(target: HPPreOtpActivity) {
        HPPreOtpInjector.injectAppComponent(target, appConfigProvider.get())
        HPPreOtpInjector.injectHPPreOtpPresenter(target, loginAcceptTermsPresenterProvider.get())
        HPPreOtpInjector.injectTranslationRepository(target, translationLookupProvider.get())
    }

    /**
     * PaywallPresenter over BillingFacade, plus the ImageManager, config, the AppImageCache and
     * translations.
     */
    override fun inject(target: InAppBillingActivity) {
        InAppBillingActivityInjector.injectViewModel(target, paywallPresenterProvider.get())
        InAppBillingActivityInjector.injectPresenter(target, imageManagerProvider.get())
        InAppBillingActivityInjector.injectApplicationSettings(target, appConfigProvider.get())
        InAppBillingActivityInjector.injectAppImageStore(target, appImageCacheProvider.get())
        InAppBillingActivityInjector.injectTranslations(target, translationLookupProvider.get())
    }

    /**
     * MediaSessionInjector sets the media session, then analytics, then the ImageManager through
     * injectEventBus.
     */
    override fun inject(target: AdDialog) {
        MediaSessionInjector.injectMediaSession(target, mediaSessionCompatProvider.get())
        MediaSessionInjector.injectCommonHelper(target, analyticsProvider.get())
        MediaSessionInjector.injectEventBus(target, imageManagerProvider.get())
    }

    /**
     * The CallbackManager goes in through injectFacebook; the presenter2 ProfilePresenter runs
     * over UserImageFacade.
     */
    override fun inject(target: MyProfileActivity) {
        MyProfileActivityInjector.injectAnalytics(target, analyticsProvider.get())
        MyProfileActivityInjector.injectAppConfig(target, appConfigProvider.get())
        MyProfileActivityInjector.injectFacebook(target, callbackManagerProvider.get())
        MyProfileActivityInjector.injectImageManager(target, imageManagerProvider.get())
        MyProfileActivityInjector.injectPresenter(target, presenter2ProfilePresenterProvider.get())
    }

    /**
     * setVideoRepository receives the VideoPlayerPresenter, setPlayerController the PlaybackQueue
     * and setAnalyticsTracker the DailyMotionConfiguration.
     */
    override fun inject(target: DmPlayerActivity) {
        DmPlayerActivityInjector.setVideoRepository(target, videoPlayerPresenterProvider.get())
        DmPlayerActivityInjector.setMediaSession(target, mediaSessionCompatProvider.get())
        DmPlayerActivityInjector.setPlayerController(target, playbackQueueProvider.get())
        DmPlayerActivityInjector.setAnalyticsTracker(target, dailyMotionConfigurationProvider.get())
    }

    /**
     * The app.session.inject PlaylistPresenter over DmVideoRepository, plus Gson and the
     * ImageManager.
     */
    override fun inject(target: DmPlaylistActivity) {
        DmPlaylistActivityInjector.setPlaylistRepository(target, injectPlaylistPresenterProvider.get())
        DmPlaylistActivityInjector.setGsonParser(target, gsonProvider.get())
        DmPlaylistActivityInjector.setConfigStore(target, imageManagerProvider.get())
    }

    /**
     * ReloadPresenter, built over FacadeMarker.
     */
    override fun inject(target: BottomSheetFilterTags) {
        ProductListInjector.injectProductListPresenter(target, reloadPresenterProvider.get())
    }

    /**
     * injectAnalytics receives the ImageManager; ArtistTagsPresenter also reads Gson.
     */
    override fun inject(target: ArtistBySetTagActivity) {
        ArtistBySetTagInjector.injectAppComponent(target, appConfigProvider.get())
        ArtistBySetTagInjector.injectAnalytics(target, imageManagerProvider.get())
        ArtistBySetTagInjector.injectArtistPresenter(target, artistTagsPresenterProvider.get())
    }

    /**
     * TrackPickerPresenter is built over TrackFacade during this call.
     */
    override fun inject(target: EditAlarmActivity) {
        EditAlarmActivityInjector.injectEditAlarmPresenter(target, trackPickerPresenterProvider.get())
    }

    /**
     * injectAnalytics receives the ImageManager; the presenter is the app.page.factory
     * PlaylistsPresenter.
     */
    override fun inject(target: PublicPlaylistActivity) {
        PublicPlaylistInjector.injectAnalytics(target, imageManagerProvider.get())
        PublicPlaylistInjector.injectPlaylistPresenter(target, factoryPlaylistsPresenterProvider.get())
    }

    /**
     * setNetworkClient receives the ImageManager, and setQueueController the ShareProductPresenter
     * over CoverImageStore.
     */
    override fun inject(target: BottomSheetSharePicker) {
        SharePickerModule.setCommonConfig(target, analyticsProvider.get())
        SharePickerModule.setAppSettings(target, appConfigProvider.get())
        SharePickerModule.setNetworkClient(target, imageManagerProvider.get())
        SharePickerModule.setQueueController(target, shareProductPresenterProvider.get())
    }

    override fun inject(target: DeedoWebViewActivity) {
        DeedoWebViewInjector.injectGson(target, gsonProvider.get())
        DeedoWebViewInjector.injectWebViewPresenter(target, deedoWebViewPresenterProvider.get())
    }

    /**
     * The MusicLanguagesPresenter built by AuthTokenFactory over ContentLanguageFacade.
     */
    override fun inject(target: MusicLanguagesActivity) {
        MusicLanguagesActivityInjector.injectPresenter(target, musicLanguagesPresenterProvider.get())
    }

    /**
     * setPlaybackSource receives the BottomSheetProductPresenter over LibraryRepository, and
     * setNetworkClient the ImageManager.
     */
    override fun inject(target: BottomSheetProductPicker) {
        NetworkModule.setCommonConfig(target, analyticsProvider.get())
        NetworkModule.setAppSettings(target, appConfigProvider.get())
        NetworkModule.setGson(target, gsonProvider.get())
        NetworkModule.setNetworkClient(target, imageManagerProvider.get())
        NetworkModule.setPlaybackSource(target, bottomSheetProductPresenterProvider.get())
    }

    /**
     * StationMenuPresenter as the view model, plus the ImageManager, config and the media session.
     */
    override fun inject(target: StationFragment) {
        StationFragmentInjector.injectViewModel(target, stationMenuPresenterProvider.get())
        StationFragmentInjector.injectPresenter(target, imageManagerProvider.get())
        StationFragmentInjector.injectApplicationSettings(target, appConfigProvider.get())
        StationFragmentInjector.injectMediaSession(target, mediaSessionCompatProvider.get())
    }

    /**
     * TrackRatingsPresenter over VoteFacade; this fragment gets no ImageManager.
     */
    override fun inject(target: StationListFragment) {
        StationListFragmentInjector.injectViewModel(target, trackRatingsPresenterProvider.get())
        StationListFragmentInjector.injectMediaSession(target, mediaSessionCompatProvider.get())
        StationListFragmentInjector.injectApplicationSettings(target, appConfigProvider.get())
    }

    /**
     * setSettings receives Analytics, setHost AppConfig and setItemState the
     * PlaylistSettingsPresenter.
     */
    override fun inject(target: PlaylistSettingSheet) {
        HostFieldSetters.setSettings(target, analyticsProvider.get())
        HostFieldSetters.setHost(target, appConfigProvider.get())
        HostFieldSetters.setItemState(target, playlistSettingsPresenterProvider.get())
    }

    /**
     * Only analytics; the contents presenter goes to ContentView.
     */
    override fun inject(target: ContentActivity) {
        ContentActivityInjector.injectCommonComponent(target, analyticsProvider.get())
    }

    /**
     * injectContentCache receives the ImageManager; the ContentsPresenter is set last.
     */
    override fun inject(target: ContentView) {
        ContentViewInjector.injectApplicationComponent(target, appConfigProvider.get())
        ContentViewInjector.injectGson(target, gsonProvider.get())
        ContentViewInjector.injectContentCache(target, imageManagerProvider.get())
        ContentViewInjector.injectContentPresenter(target, contentsPresenterProvider.get())
    }

    /**
     * UpgradePremiumPresenter over PollingRepository, then the ImageManager, config, the
     * AppImageCache and translations.
     */
    override fun inject(target: UpgradePremiumDialog) {
        SubscribeFragmentInjector.injectViewModel(target, upgradePremiumPresenterProvider.get())
        SubscribeFragmentInjector.injectPresenter(target, imageManagerProvider.get())
        SubscribeFragmentInjector.injectApplicationSettings(target, appConfigProvider.get())
        SubscribeFragmentInjector.injectAppImageStore(target, appImageCacheProvider.get())
        SubscribeFragmentInjector.injectTranslations(target, translationLookupProvider.get())
    }

    override fun inject(target: DeedoEditProfileActivity) {
        DeedoEditProfileInjector.injectAppComponent(target, appConfigProvider.get())
        DeedoEditProfileInjector.injectEditProfilePresenter(target, profileEditPresenterProvider.get())
    }

    /**
     * setSyncStrategy receives SyncQueuePresenter over ProductDownloadRepository.
     */
    override fun inject(target: SyncServiceImpl) {
        SyncServiceMembersInjector.setSyncStrategy(target, syncQueuePresenterProvider.get())
    }

    /**
     * setImageLoader receives Analytics, and setConfigStore the ImageManager.
     */
    override fun inject(target: LiveChannelActivity) {
        LiveChannelActivityInjector.setLiveChannelRepository(target, liveChannelPresenterProvider.get())
        LiveChannelActivityInjector.setUserSession(target, appConfigProvider.get())
        LiveChannelActivityInjector.setConfigStore(target, imageManagerProvider.get())
        LiveChannelActivityInjector.setImageLoader(target, analyticsProvider.get())
        LiveChannelActivityInjector.setGsonParser(target, gsonProvider.get())
    }

    /**
     * setSettings receives Analytics, and setListener the MessagingTokenUseCase.
     */
    override fun inject(target: MessagingService) {
        MessagingServiceMembersInjector.setSettings(target, analyticsProvider.get())
        MessagingServiceMembersInjector.setListener(target, messagingTokenUseCaseProvider.get())
    }

    /**
     * setAppSettings receives Analytics, setNavigator AppConfig, setFacebookSdk the Crypto and
     * setMetrics the ImageManager.
     */
    override fun inject(target: MusicPlayerServiceImpl) {
        MusicPlayerServiceMembersInjector.setAppSettings(target, analyticsProvider.get())
        MusicPlayerServiceMembersInjector.setNavigator(target, appConfigProvider.get())
        MusicPlayerServiceMembersInjector.setPlaybackType(target, musicPlayerControllerProvider.get())
        MusicPlayerServiceMembersInjector.setFacebookSdk(target, cryptoProvider.get())
        // The provider itself is passed, so the service can call get later. Each get asks
        // getHttpClientBuilder again.
        MusicPlayerServiceMembersInjector.setPlayerProvider(target, builderProvider)
        MusicPlayerServiceMembersInjector.setMetrics(target, imageManagerProvider.get())
        MusicPlayerServiceMembersInjector.setMediaSession(target, mediaSessionCompatProvider.get())
    }

    /**
     * The internal constructor keeps other modules on builder().
     */
    class Builder internal constructor() {
        private var applicationComponent: AppComponent? = null
        private var useCaseModule: UseCaseModule? = null

        fun applicationComponent(applicationComponent: AppComponent): Builder {
            // checkNotNull throws NullPointerException on null, which only a Java caller can pass
            // past Kotlin's non-null parameter.
            this.applicationComponent = Preconditions.checkNotNull(applicationComponent)
            return this
        }

        fun useCaseModule(useCaseModule: UseCaseModule): Builder {
            // Optional: build() creates a UseCaseModule when this is never called.
            this.useCaseModule = Preconditions.checkNotNull(useCaseModule)
            return this
        }

        /**
         * The AppComponent is required; the UseCaseModule is created here when none was
         * given.
         */
        fun build(): AppInjector {
            // Throws IllegalStateException when applicationComponent was never set, so the !! on
            // the next line cannot fail.
            Preconditions.checkBuilderRequirement(applicationComponent, AppComponent::class.java)
            return DaggerInstanceComponent(applicationComponent!!, useCaseModule ?: UseCaseModule())
        }
    }

    companion object {
        /**
         * JvmStatic lets Java code call DaggerInstanceComponent.builder() directly instead of
         * going through Companion.
         */
        @JvmStatic
        fun builder() = Builder()
    }
}
