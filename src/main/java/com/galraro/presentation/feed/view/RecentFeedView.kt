/*
 * Presents a feed list as a custom frame layout that serves as both the view and the router for
 * FeedPresenter. The init block inflates the layout and injects dependencies, then attaches the
 * presenter and routes adapter and button taps to it. The presenter calls back into the show, hide
 * and set methods, which switch between the progress bar, list, empty container and error view. It
 * also calls the open methods, which start activities or hand a stakkar to the playback service. A
 * follow-change broadcast, registered in dispatchArguments and unregistered in dispatchDestroy,
 * triggers a feed refresh.
 */
package com.galraro.presentation.feed.view

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.IBinder
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.common.image.ImageManager
import app.feed.presenter.FeedPresenter
import app.lifecycle.LifecycleFrameLayout
import app.lifecycle.PresenterLifecycle
import ad.dialog.LoadingDialogManager
import com.galraro.application.TunedApplication
import com.galraro.application.config.AppConfig
import com.galraro.common.util.bindServiceSticky
import com.galraro.common.util.hide
import com.galraro.common.util.inflateLayout
import com.galraro.common.util.putExtras
import com.galraro.common.util.setSeeAllText
import com.galraro.common.util.setVisible
import com.galraro.common.util.show
import com.galraro.common.util.showToast
import com.galraro.common.util.startActivity
import com.galraro.data.album.model.Album
import com.galraro.data.artist.model.Artist
import com.galraro.data.feed.model.FeedItem
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.profile.model.Profile
import com.galraro.data.station.model.Stakkar
import com.galraro.data.station.model.Station
import com.galraro.data.track.model.Track
import com.galraro.presentation.album.view.AlbumActivity
import com.galraro.presentation.artist.view.ArtistActivity
import com.galraro.presentation.artist.view.HPArtistActivity
import com.galraro.presentation.common.ServiceConnectionListener
import com.galraro.presentation.playlist.view.PlaylistActivity
import com.galraro.presentation.profile.view.ProfileActivity
import com.galraro.presentation.station.view.StationActivity
import com.galraro.service.music.MusicPlayerServiceImpl
import com.galraro.service.music.PlaybackService
import io.deedo.deedomusic.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.view_recent_feed.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class RecentFeedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LifecycleFrameLayout(context, attrs), FeedPresenter.View, FeedPresenter.Router {
    /**
     * These lateinit fields are filled by the inject call in init, so nothing may read them before
     * that call runs.
     */
    @Inject lateinit var presenter: FeedPresenter
    @Inject lateinit var imageManager: ImageManager
    @Inject lateinit var config: AppConfig

    init {
        inflateLayout(this, R.layout.view_recent_feed)
        (context.applicationContext as TunedApplication).buildInstanceComponent().inject(this)
        presenter.attach(this, this)

        feedErrorRetryButton.onClick { presenter.refreshFeed() }

        feedList.layoutManager = LinearLayoutManager(context)
        // The fourth argument is the negated data saver flag, so it is true only when data saver
        // is off. The two lambdas send a tapped target and the see-all action back to the
        // presenter.
        feedList.adapter = FeedAdapter(context, imageManager, config, config.isDataSaverEnabled().not(),
            { target -> presenter.openTarget(target) },
            { presenter.openFeed() })

        textViewFollowMainProfile.onClick { presenter.navigateBack() }

        // This adds the presenter to the lifecycle components kept by the base layout.
        lifecycleComponents += PresenterLifecycle(presenter)
    }

    override fun dispatchArguments(args: Bundle?) {
        super.dispatchArguments(args)
        // Each registration here pairs with the unregisterReceiver call in dispatchDestroy.
        context.registerReceiver(followReceiver, IntentFilter("com.galraro.android.FOLLOW_USER_CHANGE"))
    }

    override fun dispatchDestroy() {
        super.dispatchDestroy()
        context.unregisterReceiver(followReceiver)
    }

    /**
     * The receiver is declared after the init block, and Kotlin initializes properties in
     * declaration order, so it is still null during init. It may only be used from later callbacks
     * such as dispatchArguments.
     */
    private val followReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            presenter.refreshFeed()
        }
    }

    override fun showHeader() {
        layoutHeader.show()
    }

    override fun showDisclosure() {
        // In compact mode the see-all text is shown and the disclosure icon is hidden. Otherwise
        // the icon is shown and the text stays as it was.
        tvSeeAll.setVisible(config.isCompactFeed()) { tvSeeAll.setSeeAllText(config) }
        imageViewDisclosure.setVisible(config.isCompactFeed().not())
    }

    override fun hideDisclosure() {
        imageViewDisclosure.hide()
        tvSeeAll.hide()
    }

    override fun hideEmptyIcon() {
        imageViewEmptyIcon.hide()
    }


    /**
     * Each state method (loading, feed, follow state, error) shows one of the four containers and
     * hides the other three.
     */
    override fun showLoading() {
        feedProgressBar.show()
        noFeedItemsContainer.hide()
        feedList.hide()
        feedError.hide()
    }

    override fun setFeedType(target: FeedItem.Target.TargetType) {
        LoadingDialogManager.show(context)
    }

    override fun showFeed(items: List<FeedItem>, canLoadMore: Boolean) {
        feedProgressBar.hide()
        feedError.hide()
        noFeedItemsContainer.hide()

        feedList.show()
        (feedList.adapter as FeedAdapter).run {
            setShowSeeAll(canLoadMore)
            setItems(items)
        }
    }

    /**
     * This is the empty state: the list is hidden and the no-items container is shown, with its
     * description and follow button toggled independently.
     */
    override fun setFollowState(showDescription: Boolean, showFollowButton: Boolean) {
        feedProgressBar.hide()
        feedError.hide()
        feedList.hide()

        noFeedItemsContainer.show()
        textViewNoFeedItemsDescription.setVisible(showDescription)
        textViewFollowMainProfile.setVisible(showFollowButton)
    }

    override fun showError() {
        feedProgressBar.hide()
        noFeedItemsContainer.hide()
        feedList.hide()
        feedError.show()
    }

    override fun openPlaylist(playlist: Playlist) {
        context.startActivity(PlaylistActivity::class) { putExtras("playlist" to playlist) }
    }

    override fun openTrack(track: Track) {
        // A track opens the album screen with only the song id as its extra.
        context.startActivity(AlbumActivity::class) { putExtras("song_id" to track.id) }
    }

    override fun openStation(station: Station) {
        context.startActivity(StationActivity::class) { putExtras("station" to station) }
    }

    override fun openArtist(artist: Artist) {
        // The config flag picks which artist screen to launch, and both receive the same "artist"
        // extra.
        val activityClass = if (config.isHighPerformanceArtist()) HPArtistActivity::class else ArtistActivity::class
        context.startActivity(activityClass) { putExtras("artist" to artist) }
    }

    override fun openAlbum(album: Album) {
        context.startActivity(AlbumActivity::class) { putExtras("album_key" to album) }
    }

    override fun openProfile(profile: Profile) {
        context.startActivity(ProfileActivity::class) {
            putExtras("profile_id" to profile.id)
        }
    }

    override fun openStakkar(stakkar: Stakkar) {
        // This is a one-shot connection. Once bound, it passes the stakkar to the playback service
        // and then unbinds itself.
        val serviceConnection = object : ServiceConnectionListener {
            override fun onServiceConnected(name: ComponentName, service: IBinder) {
                (service as PlaybackService.PlaybackBinder).getService().playStakkar(stakkar)
                context.unbindService(this)
            }

            override fun onServiceDisconnected(name: ComponentName) {
                super.onServiceDisconnected(name)
            }
        }
        // BIND_AUTO_CREATE | BIND_IMPORTANT
        context.bindServiceSticky(MusicPlayerServiceImpl::class, serviceConnection, 65)
    }

    /**
     * The feed id may be null and is put into the extras unchanged.
     */
    override fun openFeedById(feedId: String?) {
        context.startActivity(RecentFeedActivity::class) {
            putExtras("feed_id" to feedId)
        }
    }

    override fun goBack() {
        context.startActivity(ProfileActivity::class) {
            putExtras(
                "profile_username" to context.getString(R.string.main_profile),
                "profile_follow" to true
            )
        }
    }

    override fun showUnavailable(target: FeedItem.Target.TargetType) {
        // This hides the loading dialog that setFeedType shows before the toast appears.
        LoadingDialogManager.hide()

        // The when is an expression with no else branch, so it must cover every TargetType. Adding
        // a new type will not compile until a message is added here.
        context.showToast(when (target) {
            FeedItem.Target.TargetType.SONG -> context.getString(R.string.loading_song_error)
            // For stations, the message depends on the legacy station flag.
            FeedItem.Target.TargetType.STATION -> if (config.isLegacyStation()) context.getString(R.string.legacy_loading_station_error)
                else context.getString(R.string.loading_station_error)
            FeedItem.Target.TargetType.ALBUM -> context.getString(R.string.loading_album_error)
            FeedItem.Target.TargetType.ARTIST -> context.getString(R.string.loading_artist_error)
            FeedItem.Target.TargetType.PLAYLIST -> context.getString(R.string.loading_playlist_error)
            FeedItem.Target.TargetType.PROFILE -> context.getString(R.string.loading_profile_error)
            FeedItem.Target.TargetType.STAKKAR -> context.getString(R.string.loading_stakkar_error)
        })
    }
}
