/*
 * Serves tag lookups and tag-filtered content from two Retrofit services and caches full tag-type
 * listings locally. Most content queries fetch one page and unwrap it with a results mapper. They
 * then save the items through the local data store and use a constant mapper to emit the fetched
 * list once the save succeeds. Tag-type listings come from a preference cache keyed by the tag
 * type value, or are paged from the server into a caller-supplied list that is cached once the
 * last page is seen.
 */
package com.galraro.data.tag

import android.content.Context
import app.data.repository.LocalDataStore
import app.data.repository.TagSource
import secureprefs.SecurePreferencesFactory
import com.google.gson.Gson
import com.galraro.data.album.model.Album
import com.galraro.data.artist.model.Artist
import com.galraro.data.artist.model.response.ArtistProfile
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.profile.model.Profile
import com.galraro.data.station.model.Station
import com.galraro.data.tag.model.Tag
import com.galraro.data.tag.model.TagType
import com.galraro.data.track.model.request.TrackRequestType
import com.galraro.data.util.PagedResults
import io.reactivex.rxjava3.core.Single
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * servicesRetrofit backs only the verified-user query; metadataRetrofit backs every other request.
 */
class TagManager(context: Context,
                 metadataRetrofit: Retrofit,
                 servicesRetrofit: Retrofit,
                 val realmRepository: LocalDataStore) : TagSource {
    /**
     * Stores one JSON List<Tag> per tag type value, written with this store's own gson and read
     * back with a fresh Gson.
     */
    private val tagCache = SecurePreferencesFactory(context).create("_tags")
    private val metadataApi: TagMetadataApi = metadataRetrofit.create(TagMetadataApi::class.java)
    private val servicesApi: TagServicesApi = servicesRetrofit.create(TagServicesApi::class.java)

    /**
     * The names string is sent as one query value, unchanged.
     */
    override fun getTagsByName(names: String): Single<List<Tag>> {
        return metadataApi.getMultipleByName(names)
    }

    /**
     * loadedTags collects every page and is what gets cached and emitted, so anything already in
     * it is cached too. A cached entry is returned without a request unless refresh is set. With
     * count 50 and 120 tags, pages at offsets 0, 50 and 100 return 50, 50 and 20; the short third
     * page ends paging and all 120 are cached.
     */
    override fun getTagsByTagType(tagType: TagType, refresh: Boolean, offset: Int, count: Int, loadedTags: MutableList<Tag>): Single<List<Tag>> {
        // A missing key gives null, which forces the network path.
        val cachedTags =  tagCache.getString(tagType.value)?.let { tagsString ->
            Gson().fromJson<List<Tag>>(tagsString, TagListTypeToken().type)
        }
        return if (refresh || cachedTags == null) {
            // Page through the tag type until a short page arrives, then cache everything collected
            metadataApi.getTagByTagType(tagType.value, offset, count).flatMap{ tags ->
                loadedTags.addAll(tags.results)
                // With exactly 100 tags and count 50, a third page that comes back empty also ends
                // paging here.
                if (tags.results.size < count) {
                    tagCache.putString(tagType.value, tagCache.gson.toJson(loadedTags))
                    Single.just<List<Tag>>(loadedTags)
                } else {
                    // refresh passes through unchanged, so without it each deeper call reads the
                    // cache again first; each level also adds its own error handler.
                    getTagsByTagType(tagType, refresh, offset + count, count, loadedTags)
                }
            }.onErrorResumeNext{ t: Throwable ->
                if (t is HttpException && t.code() == 404 && loadedTags.isNotEmpty()) {
                    // A 404 once something has been gathered is taken as the end of the data, so
                    // the tags so far are cached and emitted; any other error propagates, leaving
                    // loadedTags holding the pages that arrived, uncached.
                    tagCache.putString(tagType.value, tagCache.gson.toJson(loadedTags))
                    Single.just<List<Tag>>(loadedTags)
                }
                else Single.error<List<Tag>>(t)
            }
        }
        else return Single.just(cachedTags)
    }

    override fun getTagByName(name: String): Single<Tag> {
        return metadataApi.getTagByName(name)
    }

    /**
     * The emitted list is the fetched one, not what savePlaylists emits, and it comes only after
     * the save succeeds; a save error fails the call. The artist, album, album-group, station and
     * verified-playlist queries follow the same pattern.
     */
    override fun getPlaylistsByTag(tag: String, offset: Int, count: Int, type: TrackRequestType): Single<List<Playlist>> {
        return metadataApi.getPlaylistsByTag(tag, offset, count, type.value).map(PlaylistsResultsMapper).flatMap{ playlists ->
            realmRepository.savePlaylists(playlists).map(PlaylistsConstantMapper(playlists))
        }
    }

    override fun getArtistsByTag(tag: String, offset: Int, count: Int): Single<List<Artist>> {
        return metadataApi.getArtistByTag(tag, offset, count).map(ArtistsResultsMapper).flatMap{ artists ->
            realmRepository.saveArtists(artists).map(ArtistsConstantMapper(artists))
        }
    }

    override fun getAlbumsByTag(tag: String, offset: Int, count: Int): Single<List<Album>> {
        return metadataApi.getAlbumsByTag(tag, offset, count).map(AlbumsResultsMapper).flatMap{ albums ->
            realmRepository.saveAlbums(albums).map(AlbumsConstantMapper(albums))
        }
    }

    /**
     * tagsString and tagTypeString are sent as the groups and types queries.
     */
    override fun getAlbumsByTagGroup(tagsString: String, tagTypeString: String, offset: Int, count: Int): Single<List<Album>> {
        return metadataApi.getAlbumsByTagGroup(tagsString, tagTypeString, offset, count).map(AlbumGroupResultsMapper).flatMap{ albums ->
            realmRepository.saveAlbums(albums).map(AlbumGroupConstantMapper(albums))
        }
    }

    /**
     * Artist profiles, like podcasts below, are returned without being saved locally.
     */
    override fun getArtistsByTagGroup(tagsString: String, tagTypeString: String, offset: Int, count: Int): Single<List<ArtistProfile>> {
        return metadataApi.getArtistsByTagGroup(tagsString, tagTypeString, offset, count).map(ArtistProfilesResultsMapper)
    }

    override fun getPodcastsByTag(tag: String, offset: Int, count: Int): Single<List<Podcast>> {
        return metadataApi.getPodcastsByTag(tag, offset, count).map(PodcastsResultsMapper)
    }

    override fun getStationsByTag(tag: String, offset: Int, count: Int): Single<List<Station>> {
        return metadataApi.getStationsByTag(tag, offset, count).map(StationsResultsMapper).flatMap{ stations ->
            realmRepository.saveStations(stations).map(StationsConstantMapper(stations))
        }
    }

    override fun getPlaylistsByVerifiedUsers(tagsString: String, tagTypeString: String, userTag: String, offset: Int, count: Int): Single<List<Playlist>> {
        return metadataApi.getPlaylistsByVerifiedUsers(tagsString, tagTypeString, userTag, offset, count).map(VerifiedPlaylistsResultsMapper).flatMap{ playlists ->
            realmRepository.savePlaylists(playlists).map(VerifiedPlaylistsConstantMapper(playlists))
        }
    }

    /**
     * Goes to the services API, and every returned profile is flagged verified before it is
     * emitted.
     */
    override fun getVerifiedUsersByTag(tagString: String): Single<List<Profile>> {
        return servicesApi.getVerifiedUsersByTag(tagString).map(VerifiedProfilesMapper)
    }

    /**
     * Retrofit generates the implementation; each method's path and query names are fixed by its
     * annotations.
     */
    private interface TagMetadataApi {
        @GET("tags/tagtype")
        fun getTagByTagType(
                @Query("tagType") tag: String,
                @Query("offset") offset: Int,
                @Query("count") count: Int): Single<PagedResults<Tag>>

        @GET("tags/multiple")
        fun getMultipleByName(@Query("names") names: String): Single<List<Tag>>

        @GET("tags")
        fun getTagByName(@Query("name") name: String): Single<Tag>

        @GET("tags/playlists")
        fun getPlaylistsByTag(
                @Query("tag") tag: String,
                @Query("offset") offset: Int,
                @Query("count") count: Int,
                @Query("type") type: String): Single<PagedResults<Playlist>>

        @GET("tags/artists")
        fun getArtistByTag(
                @Query("tag") tag: String,
                @Query("offset") offset: Int,
                @Query("count") count: Int): Single<PagedResults<Artist>>

        @GET("tags/albums")
        fun getAlbumsByTag(
                @Query("tag") tag: String,
                @Query("offset") offset: Int,
                @Query("count") count: Int): Single<PagedResults<Album>>

        @GET("tags/groups/albums")
        fun getAlbumsByTagGroup(
                @Query("groups") tagsString: String,
                @Query("types") tagTypeString: String,
                @Query("offset") offset: Int,
                @Query("count") count: Int): Single<PagedResults<Album>>

        @GET("tags/groups/artists")
        fun getArtistsByTagGroup(
                @Query("groups") tagsString: String,
                @Query("types") tagTypeString: String,
                @Query("offset") offset: Int,
                @Query("count") count: Int): Single<PagedResults<ArtistProfile>>

        @GET("tags/podcasts")
        fun getPodcastsByTag(
                @Query("tag") tag: String,
                @Query("offset") offset: Int,
                @Query("count") count: Int): Single<PagedResults<Podcast>>

        @GET("tags/stations")
        fun getStationsByTag(
                @Query("tag") tag: String,
                @Query("offset") offset: Int,
                @Query("count") count: Int): Single<PagedResults<Station>>

        @GET("playlists/verified")
        fun getPlaylistsByVerifiedUsers(
                @Query("tags") tags: String,
                @Query("types") types: String,
                @Query("userTag") userTag: String,
                @Query("offset") offset: Int,
                @Query("count") count: Int): Single<PagedResults<Playlist>>
    }

    private interface TagServicesApi {
        @GET("users/verified")
        fun getVerifiedUsersByTag(
                @Query("tags") tags: String
        ): Single<List<Profile>>
    }
}
