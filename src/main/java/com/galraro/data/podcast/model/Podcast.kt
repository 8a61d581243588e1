/*
 * Models a podcast channel whose fields Gson fills by the JSON names in the annotations, which
 * Android can pass in a Parcel and which serves as its own player source. writeToParcel and
 * CREATOR.createFromParcel share one field layout, so both must change together. The player source
 * properties start out pointing at this podcast, and resetPlayerSource restores those same values.
 */
package com.galraro.data.podcast.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.galraro.data.album.model.Album
import com.galraro.data.artist.model.Artist
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.product.model.Product
import com.galraro.data.station.model.Station
import com.galraro.data.track.model.Track
import com.galraro.data.util.LocalisedString
import com.galraro.service.music.playback.MusicPlayerController.MetadataSourceType

import com.galraro.data.player.PlayerSource

import io.deedo.deedomusic.R

/**
 * Only the constructor properties take part in the generated equals, hashCode and copy, so the
 * mutable player source properties are left out of them.
 */
data class Podcast(
  @SerializedName("PodcastChannelId") override val id: Int,
  @SerializedName("Title") val title: String,
  @SerializedName("Description") val description: String,
  @SerializedName("Language") val language: String,
  @SerializedName("Image") val image: String?,
  @SerializedName("IsExplicit") val isExplicit: Boolean,
  @SerializedName("Priority") val priority: Boolean,
  @SerializedName("SeriesCount") val seriesCount: Int,
  @SerializedName("EpisodesCount") val episodeCount: Int,
  @SerializedName("TotalDuration") val duration: Long,
  @SerializedName("Authors") val authors: List<AuthorInfo>,
  @SerializedName("Episodes") val episodes: List<Episode>?
) : Parcelable, Product, PlayerSource {
  /**
   * With an empty author list this returns the localised various-authors label instead of an empty
   * string.
   */
  fun getAuthorString(context: Context): String {
    return if (authors.isNotEmpty()) getAuthorString() else context.getString(R.string.various_authors_label)
  }

  /**
   * Names are joined by a bare comma, so authors "A" and "B" give "A,B" and an empty list gives
   * "".
   */
  fun getAuthorString(): String {
    return authors.joinToString(",") { it.name }
  }

  /**
   * These starting values match what resetPlayerSource assigns, so a new instance and a reset one
   * look the same to the player.
   */
  override var sourceId: Int = id
  /**
   * A null image is still wrapped as a single "en" entry rather than giving an empty list.
   */
  override var sourceImage: List<LocalisedString> = listOf(LocalisedString("en", image))
  override var sourceType: String = MetadataSourceType.PODCAST.name
  override var sourceAlbum: Album? = null
  override var sourceArtist: Artist? = null
  override var sourceStation: Station? = null
  override var sourcePlaylist: Playlist? = null
  override var sourcePodcast: Podcast? = this
  override var sourceTrack: Track? = null
  override var sourceEpisode: Episode? = null
  override var isOffline: Boolean = false

  /**
   * Puts back the values set at construction, and only isOffline comes from the argument.
   */
  override fun resetPlayerSource(offline: Boolean) {
    sourceId = id
    sourceImage = listOf(LocalisedString("en", image))
    sourceType = MetadataSourceType.PODCAST.name
    sourceAlbum = null
    sourceArtist = null
    sourceStation = null
    sourcePlaylist = null
    sourcePodcast = this
    sourceTrack = null
    sourceEpisode = null
    isOffline = offline
  }

  /**
   * Returns 0 because no file descriptors are written.
   */
  override fun describeContents(): Int {
    return 0
  }

  /**
   * Booleans are stored as 1 or 0 ints, and each list is preceded by its size so the reader knows
   * how many entries to read.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(id)
    dest.writeString(title)
    dest.writeString(description)
    dest.writeString(language)
    dest.writeString(image)
    dest.writeInt(if (isExplicit) 1 else 0)
    dest.writeInt(if (priority) 1 else 0)
    dest.writeInt(seriesCount)
    dest.writeInt(episodeCount)
    dest.writeLong(duration)
    dest.writeInt(authors.size)
    authors.forEach {
      it.writeToParcel(dest, 0)
    }
    // A leading 1/0 flag marks whether the nullable episode list follows
    episodes?.let {
      dest.writeInt(1)
      dest.writeInt(it.size)
      it.forEach {
        it.writeToParcel(dest,0)
      }
    } ?: dest.writeInt(0)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Podcast> = object : Parcelable.Creator<Podcast> {
      override fun createFromParcel(`in`: Parcel): Podcast {
        // Reads in exactly the write order; title, description and language are non-null when
        // written, which is what the !! asserts.
        val id = `in`.readInt()
        val title = `in`.readString()!!
        val description = `in`.readString()!!
        val language = `in`.readString()!!
        val image = `in`.readString()
        val isExplicit = `in`.readInt() != 0
        val priority = `in`.readInt() != 0
        val seriesCount = `in`.readInt()
        val episodeCount = `in`.readInt()
        val duration = `in`.readLong()
        val authors =  mutableListOf<AuthorInfo>().apply {
          // The range end is read once, before the loop, so the count comes off the parcel ahead
          // of the first author.
          for(i in 0 until `in`.readInt()) {
            add(AuthorInfo.CREATOR.createFromParcel(`in`))
          }
        }
        // A 0 flag restores null, while an empty list was written as 1 then 0 and comes back
        // empty.
        val episodes = if (`in`.readInt() != 0) {
          mutableListOf<Episode>().apply {
            for(i in 0 until `in`.readInt()) {
              add(Episode.CREATOR.createFromParcel(`in`))
            }
          }
        } else {
          null
        }
        return Podcast(id, title,
                description, language, image, isExplicit, priority,seriesCount,episodeCount,duration,authors,episodes)
      }

      override fun newArray(size: Int): Array<Podcast?> {
        return arrayOfNulls(size)
      }

    }
  }
}
