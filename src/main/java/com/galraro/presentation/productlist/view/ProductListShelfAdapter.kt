/*
 * Binds each product type into a horizontal shelf card whose image size comes from the shelf width
 * and height helpers rather than from the layout files. onCreateViewHolder maps a numeric view
 * type to a layout and holder. The inherited bind hooks overridden here then read
 * products[position], cast it to the expected model, size the views, and fill text and badges.
 * Each image view first gets a local placeholder, and imageManager replaces it when the remote
 * image arrives. AppConfig flags decide which descriptions, indicators and image shapes appear,
 * and episodes raise IllegalStateException both at creation and at binding.
 */
package com.galraro.presentation.productlist.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.recyclerview.widget.RecyclerView
import app.core.common.image.ImageManager
import com.galraro.application.config.AppConfig
import com.galraro.common.util.adjustMinHeight
import com.galraro.common.util.centerCropToRatio
import com.galraro.common.util.clearBackground
import com.galraro.common.util.getFloatDimen
import com.galraro.common.util.getShelfImageHeight
import com.galraro.common.util.getShelfItemWidth
import com.galraro.common.util.getWindowWidth
import com.galraro.common.util.hide
import com.galraro.common.util.inflate
import com.galraro.common.util.show
import com.galraro.common.util.valueForSystemLanguage
import com.galraro.common.util.viewShowWith
import com.galraro.presentation.contents.view.ContentCardStyle
import com.galraro.data.album.model.Album
import com.galraro.data.album.model.Release
import com.galraro.data.artist.model.Artist
import com.galraro.data.dailymotion.model.DmPlaylist
import com.galraro.data.dailymotion.model.DmVideo
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.profile.model.Profile
import com.galraro.data.station.model.Station
import com.galraro.data.tag.model.Tag
import com.galraro.data.track.model.Track
import io.deedo.deedomusic.R
import kotlinx.android.synthetic.main.item_album.view.albumDescription
import kotlinx.android.synthetic.main.item_album.view.albumImage
import kotlinx.android.synthetic.main.item_album.view.albumName
import kotlinx.android.synthetic.main.item_album.view.ivAlbumExplicit
import kotlinx.android.synthetic.main.item_album.view.tvAlbumDescription
import kotlinx.android.synthetic.main.item_artist.view.artistImage
import kotlinx.android.synthetic.main.item_artist.view.artistName
import kotlinx.android.synthetic.main.item_create_playlist.view.flCreate
import kotlinx.android.synthetic.main.item_dm_playlist.view.dmPlaylistImage
import kotlinx.android.synthetic.main.item_dm_playlist.view.dmPlaylistName
import kotlinx.android.synthetic.main.item_dm_playlist.view.flDmPlaylist
import kotlinx.android.synthetic.main.item_playlist.view.playlistImage
import kotlinx.android.synthetic.main.item_playlist.view.playlistName
import kotlinx.android.synthetic.main.item_playlist.view.playlistTypeIndicator
import kotlinx.android.synthetic.main.item_playlist.view.tvPlaylistDescription
import kotlinx.android.synthetic.main.item_podcast.view.ivPodcastExplicit
import kotlinx.android.synthetic.main.item_podcast.view.podcastImage
import kotlinx.android.synthetic.main.item_podcast.view.podcastTitle
import kotlinx.android.synthetic.main.item_podcast.view.tvPodcastDescription
import kotlinx.android.synthetic.main.item_podcast.view.tvPodcastDetails
import kotlinx.android.synthetic.main.item_profile.view.flProfileImageContainer
import kotlinx.android.synthetic.main.item_profile.view.ivProfileTick
import kotlinx.android.synthetic.main.item_profile.view.octagonImageContainer
import kotlinx.android.synthetic.main.item_profile.view.octagonImageView
import kotlinx.android.synthetic.main.item_profile.view.profileName
import kotlinx.android.synthetic.main.item_profile.view.roundImageView
import kotlinx.android.synthetic.main.item_song.view.ivSongExplicit
import kotlinx.android.synthetic.main.item_song.view.ivSongImage
import kotlinx.android.synthetic.main.item_song.view.ivSongPlay
import kotlinx.android.synthetic.main.item_song.view.tvSongArtistName
import kotlinx.android.synthetic.main.item_song.view.tvSongName
import kotlinx.android.synthetic.main.item_station.view.stationDescription
import kotlinx.android.synthetic.main.item_station.view.stationImage
import kotlinx.android.synthetic.main.item_station.view.stationImageOverlay
import kotlinx.android.synthetic.main.item_station.view.stationName
import kotlinx.android.synthetic.main.item_tag.view.flTag
import kotlinx.android.synthetic.main.item_tag.view.tagImage
import kotlinx.android.synthetic.main.item_tag.view.tagImageOverlay
import kotlinx.android.synthetic.main.item_tag.view.tagName
import kotlinx.android.synthetic.main.item_video.view.ivPlay
import kotlinx.android.synthetic.main.item_video.view.ivVideoExplicit
import kotlinx.android.synthetic.main.item_video.view.ivVideoImage
import kotlinx.android.synthetic.main.item_video.view.tvVideoArtistName
import kotlinx.android.synthetic.main.item_video.view.tvVideoName
import org.jetbrains.anko.dimen

/**
 * Passes imageManager, config and the builder lambda to ProductListBaseAdapter and keeps config as
 * a property, because the bind methods read many of its feature flags.
 */
class ProductListShelfAdapter(imageManager: ImageManager,
                          val config: AppConfig,
                          builder: ProductListBaseAdapter.() -> Unit)
  : ProductListBaseAdapter(imageManager, config, builder) {

  /**
   * Types 3 and 4 share the album layout, and types 7 and 10 share the video layout. Types 8, 9,
   * 10 and 15 get only productAction, with no click or long-click listener. Any unlisted type,
   * including negative ones, falls through to a loading row that is created with forceLayout =
   * true.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
    1 -> ProductListViewHolder(parent.inflate(R.layout.item_song, false), productAction, onClickListener, onLongClickListener)
    2 -> ProductListViewHolder(parent.inflate(R.layout.item_artist, false), productAction, onClickListener, onLongClickListener)
    3, 4 -> ProductListViewHolder(parent.inflate(R.layout.item_album, false), productAction, onClickListener, onLongClickListener)
    5 -> ProductListViewHolder(parent.inflate(R.layout.item_playlist, false), productAction, onClickListener, onLongClickListener)
    6 -> ProductListViewHolder(parent.inflate(R.layout.item_station, false), productAction, onClickListener, onLongClickListener)
    7 -> ProductListViewHolder(parent.inflate(R.layout.item_video, false), productAction, onClickListener, onLongClickListener)
    8 -> ProductListViewHolder(parent.inflate(R.layout.item_tag, false), productAction)
    9 -> ProductListViewHolder(parent.inflate(R.layout.item_dm_playlist, false), productAction)
    10 -> ProductListViewHolder(parent.inflate(R.layout.item_video, false), productAction)
    11 -> ProductListViewHolder(parent.inflate(R.layout.item_profile, false), productAction, onClickListener, onLongClickListener)
    12 -> ProductListViewHolder(parent.inflate(R.layout.item_podcast, false), productAction, onClickListener, onLongClickListener)
    // Shelves cannot show episodes, so a view type of 13 fails here instead of creating a holder;
    // bindEpisode below fails the same way.
    13 -> throw IllegalStateException("Episode does not support shelf view")
    // The create-playlist tile is the only holder here that receives onCreatePlaylistListener
    // instead of productAction and the click listeners.
    14 -> AddPlaylistViewHolder(parent.inflate(R.layout.item_create_playlist, false), onCreatePlaylistListener)
    15 -> ProductListViewHolder(parent.inflate(R.layout.item_user_tag, false), productAction)
    else -> SizedViewHolder(parent.inflate(R.layout.item_loading, false), forceLayout = true)
  }

  /**
   * Makes the create tile a square whose side equals the shelf item width, so it lines up with the
   * square covers of its neighbours.
   */
  override fun bindAddPlaylistView(itemView: View) {
    // The width is read once, outside run, and is used for both dimensions of flCreate.
    val albumImageWidth = itemView.context.getShelfItemWidth()

    itemView.run {
      (this as ViewGroup).adjustMinHeight(context)

      flCreate.layoutParams.width = albumImageWidth
      flCreate.layoutParams.height = albumImageWidth
    }
  }

  /**
   * Artists show as a square image view of shelf-item width, and the name below is given the same
   * width so long names wrap under the picture.
   */
  override fun bindArtist(itemView: View, position: Int) {
    itemView.apply {
      val artist = products[position] as Artist
      artistName.text = artist.getDisplayName(context)
      val albumImageWidth = context.getShelfItemWidth()
      artistImage.layoutParams.width = albumImageWidth
      artistImage.layoutParams.height = albumImageWidth
      artistName.layoutParams.width = albumImageWidth
      // The placeholder and circle colour are reset on every bind, so a recycled view never keeps
      // the previous artist's picture while the new one loads or when the artist has no image.
      artistImage.setImageResource(R.drawable.placeholder_artist)
      artistImage.setCircleBackgroundColorResource(R.color.placeholder_background)
      // When artist.image is null, no request is made and the placeholder set above stays visible.
      artist.image?.let {
        imageManager.setView(this)
            .load(it)
            .resize(albumImageWidth, crop = "smart")
            .intoBitmap(artistImage) {
              // The placeholder circle colour is cleared only after a bitmap arrives, so it stays
              // visible behind the placeholder until then.
              artistImage.clearBackground()
              artistImage.setImageBitmap(it)
            }
      }
    }
  }

  /**
   * Both dimensions come from the LANDSCAPE card style, so this card is not square, unlike most
   * cards in this adapter. The size is applied to the frame flDmPlaylist, and the image fills it.
   */
  override fun bindDmPlaylist(itemView: View, position: Int) {
    val playlist = products[position] as DmPlaylist
    itemView.apply {
      val albumImageWidth = context.getShelfItemWidth(ContentCardStyle.LANDSCAPE, true)
      val albumImageHeight = context.getShelfImageHeight(ContentCardStyle.LANDSCAPE, true, albumImageWidth)

      flDmPlaylist.layoutParams.width = albumImageWidth
      flDmPlaylist.layoutParams.height = albumImageHeight

      // bg_dm_playlist serves as both the placeholder image and the background until a bitmap
      // replaces them.
      dmPlaylistImage.setImageResource(R.drawable.bg_dm_playlist)
      dmPlaylistImage.setBackgroundResource(R.drawable.bg_dm_playlist)
      playlist.smallImage?.let {
        imageManager.setView(this)
                .load(it)
                .intoBitmap(dmPlaylistImage) {
                  // The bitmap is center-cropped to the frame's ratio before the corners are
                  // rounded; for example, a 320 by 180 frame gives a ratio of about 1.78, so a
                  // square source loses its top and bottom bands.
                  val drawable = RoundedBitmapDrawableFactory.create(context.resources,
                          it.centerCropToRatio(albumImageWidth.toFloat() / albumImageHeight))
                  drawable.setCornerRadius(dimen(R.dimen.dm_playlist_corner_size).toFloat())
                  dmPlaylistImage.setImageDrawable(drawable)
                  // Dropping the background after the rounded drawable is set stops the
                  // placeholder from showing around the rounded corners.
                  dmPlaylistImage.background = null
                }
      }

      dmPlaylistName.text = playlist.name
    }
  }

  /**
   * Binds a DmVideo as a square card; unlike the other image callbacks in this adapter, it reveals
   * a play icon once the bitmap is ready.
   */
  override fun bindDmVideo(itemView: View, position: Int) {
    val video = products[position] as DmVideo
    itemView.apply {
      val previewImageWidth = context.getShelfItemWidth()

      ivVideoImage.layoutParams.width = previewImageWidth
      ivVideoImage.layoutParams.height = previewImageWidth
      ivVideoImage.setImageResource(R.drawable.placeholder_video)
      ivVideoImage.setBackgroundResource(R.drawable.bg_rect_product_item)
      // The play icon stays hidden while the placeholder shows and is revealed in the bitmap
      // callback; a video without an image never shows it.
      ivPlay.hide()
      video.image?.let {
        imageManager.setView(this)
            .load(it)
            .intoBitmap(ivVideoImage) {
              // A crop ratio of 1F matches the square frame set above.
              val drawable = RoundedBitmapDrawableFactory.create(context.resources, it.centerCropToRatio(1F))
              drawable.setCornerRadius(dimen(R.dimen.product_rounded_corner_size).toFloat())
              ivPlay.show()
              ivVideoImage.setImageDrawable(drawable)
              ivVideoImage.background = null
            }
      }

      tvVideoName.text = video.title
      tvVideoArtistName.text = video.artistName
    }
  }

  /**
   * Matches view type 13 in onCreateViewHolder, which fails before any binding could happen.
   */
  override fun bindEpisode(itemView: View, position: Int) = throw IllegalStateException("Episode does not support shelf view")

  /**
   * Shows a square playlist cover, its localized name, an optional description line and an
   * optional video or music type icon.
   */
  override fun bindPlaylist(itemView: View, position: Int) {
    val playlist = products[position] as Playlist
    itemView.apply {
      val albumImageWidth = context.getShelfItemWidth()
      playlistImage.layoutParams.width = albumImageWidth
      playlistImage.layoutParams.height = albumImageWidth
      playlistImage.setImageResource(R.drawable.placeholder_playlist)
      playlistImage.setBackgroundResource(R.drawable.bg_rect_product_item)
      // The cover URL is picked for the system language; if that lookup yields null, the
      // placeholder stays.
      playlist.coverImage.valueForSystemLanguage(context)?.let { playlistImageUrl ->
        imageManager.setView(this)
            .load(playlistImageUrl)
            .resize(albumImageWidth)
            .into(playlistImage)
      }
      playlistName.text = playlist.name.valueForSystemLanguage(context)
      // The description is shown only when config.playlistDescriptionVisible is set.
      tvPlaylistDescription.viewShowWith(config.playlistDescriptionVisible) {
        // When stations are enabled, a fixed station description replaces the count. Otherwise the
        // plural resource is chosen in order: video playlists first, then episodes if enabled,
        // then tracks. trackCount is both the plural quantity and the format argument, so a count
        // of 1 picks the singular form.
        tvPlaylistDescription.text = when {
          config.stationsEnabled -> context.getString(R.string.station_description)
          else -> resources.getQuantityString(
              when {
                playlist.isVideo -> R.plurals.playlist_number_of_videos
                config.episodesEnabled -> R.plurals.playlist_number_of_episodes
                else -> R.plurals.playlist_number_of_tracks
              }, playlist.trackCount, playlist.trackCount)
        }
      }

      // The type indicator shows only when the config enables it.
      playlistTypeIndicator.viewShowWith(config.playlistTypeIndicatorVisible) {
        // Video playlists get ic_video_round and every other playlist gets ic_music_note_round.
        playlistTypeIndicator.setImageResource(
            if (playlist.isVideo) R.drawable.ic_video_round else R.drawable.ic_music_note_round)
      }
    }
  }

  /**
   * Builds a subtitle from series and episode counts, sizes the cover from the current layoutType,
   * and shows the long description only in the detailed layout.
   */
  override fun bindPodcast(itemView: View, position: Int) {
    val podcast = products[position] as Podcast
    itemView.apply {
      podcastTitle.text = podcast.title

      val subtitleBuilder = StringBuilder()

      // The series prefix appears only when seriesCount is above 1; for example, 3 series and 12
      // episodes give the series string, a bullet separator, then the episode plural. A single
      // series shows only the episode count.
      if (podcast.seriesCount > 1) {
        subtitleBuilder.append(context.getString(R.string.podcast_num_series, podcast.seriesCount)).append(" • ")
      }

      subtitleBuilder.append(resources.getQuantityString(R.plurals.podcast_num_episodes,
          podcast.episodeCount, podcast.episodeCount))

      tvPodcastDescription.text = subtitleBuilder.toString()
      ivPodcastExplicit.viewShowWith(podcast.isExplicit)
      // The long description is bound only when layoutType is DETAILED.
      tvPodcastDetails.viewShowWith(layoutType == ContentCardStyle.DETAILED) { tvPodcastDetails.text = podcast.description }

      // The size depends on layoutType, so DETAILED and other styles can produce different widths.
      val imageWidth = context.getShelfItemWidth(layoutType)
      podcastImage.layoutParams.width = imageWidth
      podcastImage.layoutParams.height = imageWidth

      // The details text is given the image width so it wraps under the cover instead of widening
      // the card.
      tvPodcastDetails.layoutParams.width = imageWidth

      podcastImage.setImageResource(R.drawable.placeholder_podcast)
      podcastImage.setBackgroundResource(R.drawable.bg_rect_product_item)

      podcast.image?.let {
        imageManager.setView(this)
            .load(it)
            .resize(imageWidth)
            .into(podcastImage)
      }
    }
  }

  /**
   * A profile image is drawn in either an octagon view or a round view, depending on
   * config.octagonImages. The two calls below use opposite conditions, so one container follows
   * the flag and the other its negation.
   */
  override fun bindProfile(itemView: View, position: Int) {
    val profile = products[position] as Profile
    itemView.apply {
      profileName.text = profile.name

      // profileImage starts null and is assigned inside the blocks passed to viewShowWith. The
      // later placeholder and bitmap calls therefore go through safe calls and target whichever
      // view those blocks selected.
      var profileImage: ImageView? = null

      octagonImageContainer.viewShowWith(config.octagonImages) {
        octagonImageView.setBackgroundResource(R.color.placeholder_background)
        profileImage = octagonImageView
      }

      roundImageView.viewShowWith(!config.octagonImages) {
        roundImageView.setCircleBackgroundColorResource(R.color.placeholder_background)
        profileImage = roundImageView
      }

      ivProfileTick.viewShowWith(config.profileTickVisible)

      // The square size is set on the container flProfileImageContainer, so both image variants
      // share one footprint.
      val albumImageWidth = context.getShelfItemWidth()
      flProfileImageContainer.layoutParams.width = albumImageWidth
      flProfileImageContainer.layoutParams.height = albumImageWidth

      profileName.layoutParams.width = albumImageWidth

      profileImage?.setImageResource(R.drawable.placeholder_profile)
      profile.image?.let {
        imageManager.setView(this)
            .load(it)
            .resize(albumImageWidth)
            .intoBitmap(profileImage) {
              profileImage?.clearBackground()
              profileImage?.setImageBitmap(it)
            }
      }
    }
  }

  /**
   * When an Album is passed, its primaryRelease is shown; otherwise the item at position must
   * itself be a Release, or the cast throws ClassCastException.
   */
  override fun bindAlbum(itemView: View, position: Int, album: Album?) {
    val release = album?.primaryRelease ?: (products[position] as Release)

    itemView.apply {
      val albumImageWidth = context.getShelfItemWidth()
      albumImage.layoutParams.width = albumImageWidth
      albumImage.layoutParams.height = albumImageWidth

      albumDescription.layoutParams.width = albumImageWidth

      albumImage.setImageResource(R.drawable.placeholder_album)
      albumImage.setBackgroundResource(R.drawable.bg_rect_product_item)
      // Unlike the artist and playlist binds, the image request is made without a null check on
      // release.image.
      imageManager.setView(this)
          .load(release.image)
          .resize(albumImageWidth)
          .into(albumImage)
      albumName.setText(release.name)
      ivAlbumExplicit.viewShowWith(release.isExplicit)

      // With album sync on, the line shows the synced track count plus the release year when
      // releaseYear() returns one; for example, 10 tracks and a known year give the count text, a
      // bullet, then the year. With sync off, it shows the artist string instead.
      if (config.albumSyncEnabled) {
        val albumDescriptionText = resources.getQuantityString(R.plurals.number_of_synced_track_title, release.trackIds.size, release.trackIds.size)
        val text = release.releaseYear().let {
          if (it != null) {
            "$albumDescriptionText • $it"
          } else {
            albumDescriptionText
          }
        }
        tvAlbumDescription.text = text
      } else {
        tvAlbumDescription.text = release.getArtistString(context)
      }
    }
  }

  /**
   * Shows a station's localized name, an optional description with an overlay chosen by station
   * type, and a square cover.
   */
  override fun bindStation(itemView: View, position: Int) {
    val station = products[position] as Station
    itemView.apply {
      stationName.text = station.name.valueForSystemLanguage(context)

      // Two lambdas are passed here. The first clears the overlay foreground, and the second picks
      // the description text and overlay from the station type.
      stationDescription.viewShowWith(config.stationDescriptionsEnabled, {
        stationImageOverlay.foreground = null
      }, {
        // SINGLE_ARTIST has one shuffle string with no legacy variant, while ARTIST, USER and
        // every other type switch text on config.legacyStations. Only the two artist types get an
        // overlay drawable; the rest clear it so a recycled view loses any previous overlay.
        when (station.type) {
          Station.StationType.SINGLE_ARTIST -> {
            stationDescription.setText(R.string.station_artist_shuffle_description)
            stationImageOverlay.foreground = ContextCompat.getDrawable(context, R.drawable.overlay_artist_shuffle)
          }
          Station.StationType.ARTIST -> {
            stationDescription.setText(when (config.legacyStations) {
              true -> R.string.legacy_station_artist_description
              false -> R.string.station_artist_description
            })
            stationImageOverlay.foreground = ContextCompat.getDrawable(context, R.drawable.overlay_artist_and_similar)
          }
          Station.StationType.USER -> {
            stationDescription.setText(when (config.legacyStations) {
              true -> R.string.legacy_station_user_description
              false -> R.string.station_user_description
            })
            stationImageOverlay.foreground = null
          }
          else -> {
            stationDescription.setText(when (config.legacyStations) {
              true -> R.string.legacy_station_description
              false -> R.string.station_description
            })
            stationImageOverlay.foreground = null
          }
        }
      })

      // The square size is set on the overlay container, and stationImage fills it.
      val stationImageWidth = context.getShelfItemWidth()
      stationImageOverlay.layoutParams.width = stationImageWidth
      stationImageOverlay.layoutParams.height = stationImageWidth

      stationImage.setImageResource(R.drawable.placeholder_station)
      stationImage.setBackgroundResource(R.drawable.bg_rect_product_item)
      station.coverImage.valueForSystemLanguage(context)?.let {
        imageManager.setView(this)
            .load(it)
            .resize(stationImageWidth)
            .into(stationImage)
      }
    }
  }

  /**
   * Sizes the tag frame from the current layoutType, loads the localized tag image with rounded
   * corners, then shows the overlay and name depending on itemsEnabled.
   */
  override fun bindTag(itemView: View, position: Int) {
    val tag = products[position] as Tag
    itemView.apply {
      flTag.run {
        val cornerRadius = dimen(R.dimen.tag_corner_size)
        val imageWidth = context.getShelfItemWidth(layoutType, true)
        val imageHeight = context.getShelfImageHeight(layoutType, true, imageWidth)
        layoutParams.width = imageWidth
        layoutParams.height = imageHeight
        // bg_tag is set as both image and background, so a tag without an image still shows a
        // filled card.
        tagImage.setImageResource(R.drawable.bg_tag)
        tagImage.setBackgroundResource(R.drawable.bg_tag)

        // The per-language images map is tried first, then the single image. If both are null,
        // return@run leaves only the flTag block, and the overlay and name below are still bound.
        val tagImageUrl = (tag.images?.valueForSystemLanguage(context) ?: tag.image) ?: return@run
        // The request is tied to the item view through this@apply, not to flTag, which is the
        // receiver inside run.
        imageManager.setView(this@apply)
            .load(tagImageUrl)
            .resize(imageWidth, imageHeight)
            .into(tagImage, cornerRadius)
      }

      // Both the dark overlay and the name follow itemsEnabled.
      tagImageOverlay.viewShowWith(itemsEnabled)
      tagName.viewShowWith(itemsEnabled) {
        tagName.text = tag.displayName.valueForSystemLanguage(context)
      }

    }
  }

  /**
   * Binds a track as a card with an image whose size comes from the layout style, a play icon, the
   * name, an explicit badge and the artist line.
   */
  override fun bindTrack(itemView: View, position: Int) {
    val track = products[position] as Track
    itemView.apply {
      // Tracks that cannot be streamed stay in the shelf but are drawn at half opacity.
      alpha = if (track.allowStream) 1F else 0.5f

      val imageWidth = context.getShelfItemWidth(layoutType)
      // overrideHeight passes the computed width to getShelfImageHeight.
      val imageHeight = context.getShelfImageHeight(layoutType, overrideHeight = imageWidth)
      ivSongImage.layoutParams.width = imageWidth
      ivSongImage.layoutParams.height = imageHeight
      ivSongImage.setImageResource(R.drawable.placeholder_song)
      ivSongImage.setBackgroundResource(R.drawable.bg_rect_product_item)
      // The play icon is shown only when onLoadFinished reports true, so a failed load leaves the
      // placeholder without a play icon.
      ivSongPlay.hide()

      imageManager.setView(this)
          .load(track.image)
          .resize(imageWidth, imageHeight)
          .into(ivSongImage, onLoadFinished = {
            if (it) ivSongPlay.show()
          })

      tvSongName.text = track.getDisplayName(context)
      ivSongExplicit.viewShowWith(track.isExplicit)
      tvSongArtistName.text = track.getArtistString(context)
    }
  }

  /**
   * Unlike bindTag, the size here comes from the window width and dimension ratios, not from the
   * shelf helpers, and the name is always set with no itemsEnabled check.
   */
  override fun bindUserTag(itemView: View, position: Int) {
    val tag = products[position] as Tag
    itemView.apply {
      flTag.run {
        val cornerRadius = dimen(R.dimen.tag_corner_size)
        val aspectRatio = context.getFloatDimen(R.dimen.user_tag_width_scaling)
        val heightPercentage = context.getFloatDimen(R.dimen.landscape_tag_height_scaling)
        val horizontalRowSpacing = context.dimen(R.dimen.horizontal_row_spacing)

        // The spacing count is the ratio rounded up. For example, a window width of 1080 with a
        // ratio of 2.5 and a spacing of 16 gives ceil(2.5) = 3, then (1080 - 48) / 2.5 = 412.8,
        // which truncates to 412.
        val imageWidth = ((context.getWindowWidth() - (Math.ceil(aspectRatio.toDouble()).toFloat() * horizontalRowSpacing)) / aspectRatio).toInt()
        // With the example width of 412 and a scaling of 0.5, the height truncates to 206.
        val imageHeight = (imageWidth * heightPercentage).toInt()
        layoutParams.width = imageWidth
        layoutParams.height = imageHeight
        tagImage.setImageResource(R.drawable.bg_tag)
        tagImage.setBackgroundResource(R.drawable.bg_tag)

        // As in bindTag, a tag with no image skips only the load, and the name below is still set.
        val tagImageUrl = (tag.images?.valueForSystemLanguage(context) ?: tag.image) ?: return@run
        imageManager.setView(this@apply)
            .load(tagImageUrl)
            .resize(imageWidth, imageHeight)
            .into(tagImage, cornerRadius)
      }

      tagName.text = tag.displayName.valueForSystemLanguage(context)
    }
  }

  /**
   * Binds a video track into the video layout using the track's streamability, the layout-style
   * size and the artist-visibility flag.
   */
  override fun bindVideoTrack(itemView: View, position: Int) {
    val track = products[position] as Track
    itemView.apply {
      alpha = if (track.allowStream) 1F else 0.5f

      val imageWidth = context.getShelfItemWidth(layoutType)
      val imageHeight = context.getShelfImageHeight(layoutType, overrideHeight = imageWidth)
      ivVideoImage.layoutParams.width = imageWidth
      ivVideoImage.layoutParams.height = imageHeight

      tvVideoName.text = track.getDisplayName(context)
      // The artist line is filled only when config.videoArtistVisible is set.
      tvVideoArtistName.viewShowWith(config.videoArtistVisible) {
        tvVideoArtistName.text = track.getArtistString(context)
      }

      // The explicit badge needs both an explicit track and the artist-visibility flag, so turning
      // that flag off hides the badge as well.
      ivVideoExplicit.viewShowWith(track.isExplicit && config.videoArtistVisible)

      ivVideoImage.setImageResource(R.drawable.placeholder_video)
      ivVideoImage.setBackgroundResource(R.drawable.bg_rect_product_item)
      // As in bindTrack, the play icon returns only when the image load reports success.
      ivPlay.hide()

      imageManager.setView(this)
          .load(track.image)
          .resize(imageWidth, imageHeight)
          .into(ivVideoImage, onLoadFinished = {
            if (it) ivPlay.show()
          })
    }
  }
}
