package com.galraro.presentation.productlist.view

import android.content.Intent
import app.library.model.CollectionState
import app.library.model.ContentType
import app.bottomsheet.view.BottomSheetProductPicker
import com.galraro.common.util.putExtras
import com.galraro.data.artist.model.Artist
import com.galraro.data.dailymotion.model.DmPlaylist
import com.galraro.data.playlist.model.Playlist
import com.galraro.data.podcast.model.Episode
import com.galraro.data.podcast.model.Podcast
import com.galraro.data.product.model.Product
import com.galraro.data.profile.model.Profile
import com.galraro.data.station.model.Station

class ProductListActivity {

    /**
     * Starts the screen for a result, so the reply comes back tagged with
     * PlaylistActivity.REQUEST_CODE.
     */
    private fun openPlaylist(id: Int, isOwner: Boolean) {
        val intent = Intent(this, PlaylistActivity::class.java)
            .apply(PlaylistIdBundle(id))
            .apply(PlaylistActivity.OwnerStatusBundle(isOwner))

        startActivityForResult(intent, PlaylistActivity.REQUEST_CODE)
    }

    /**
     * Removes the item from the list on screen straight away, without waiting for a reload. The
     * index is looked up by id, so an id that is not in the list (index -1) leaves the list
     * untouched. Only the first match is removed.
     */
    private fun refreshCollection(id: Int) {
        presenter.deleteFromCollection(id)
        recyclerViewProducts.adapter?.let {
            val products = (it as ProductListBaseAdapter).getProducts()
            val index = products.indexOfFirst { element -> element.id == id }
            if (index >= 0) {
                (products as MutableList<Product>).removeAt(index)
                it.notifyItemRemoved(index)
            }
        }
    }

    /**
     * Collection state comes from the list type as a whole, so every item in a COLLECTION list
     * counts as collected.
     */
    fun isInCollection(): Boolean {
        return listType == ProductListType.COLLECTION
    }

    private class AlbumClickExtras(private val albumId: Int) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            putAlbumIdExtra(intent)
        }

        private fun putAlbumIdExtra(intent: Intent) {
            // Stores the album id under "album_id".
            intent.putExtras("album_id" to albumId)
        }
    }

    private class AlbumIntentExtras(private val albumId: Int) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            putAlbumExtra(intent)
        }

        private fun putAlbumExtra(intent: Intent) {
            intent.putExtras("album_id" to albumId)
        }
    }

    private class PlaylistIdBundle(private val playlistId: Int) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            putPlaylistIdBundle(intent)
        }

        private fun putPlaylistIdBundle(intent: Intent) {
            // Stores the playlist id under "playlist_id".
            intent.putExtras("playlist_id" to playlistId)
        }
    }

    private class PlaylistIdExtras(private val playlistId: Int) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            putPlaylistIdExtra(intent)
        }

        private fun putPlaylistIdExtra(intent: Intent) {
            intent.putExtras("playlist_id" to playlistId)
        }
    }

    private class ArtistIntentExtras(private val artist: Artist) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            putArtistExtra(intent)
        }

        private fun putArtistExtra(intent: Intent) {
            // Stores the whole Artist object under "artist".
            intent.putExtras("artist" to artist)
        }
    }

    private class ProfileIntentExtras(private val profile: Profile) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            putProfileExtra(intent)
        }

        private fun putProfileExtra(intent: Intent) {
            // Sends only the profile id under "profile_id", not the whole Profile.
            intent.putExtras("profile_id" to profile.id)
        }
    }

    private class PodcastIntentExtras(private val podcast: Podcast) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            putPodcastExtra(intent)
        }

        private fun putPodcastExtra(intent: Intent) {
            // Stores the whole Podcast object under "podcast".
            intent.putExtras("podcast" to podcast)
        }
    }

    private class EpisodeIntentExtras(private val episode: Episode) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            putEpisodeExtras(intent)
        }

        private fun putEpisodeExtras(intent: Intent) {
            // An episode is found by two ids, its podcast's and its own, so both go on the intent.
            intent.putExtras("podcast_id" to episode.podcastId, "episode_id" to episode.id)
        }
    }

    private class ContentKeyIntentExtras(private val contentKey: String) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            putContentKeyExtra(intent)
        }

        private fun putContentKeyExtra(intent: Intent) {
            // Stores the content key under "content_key".
            intent.putExtras("content_key" to contentKey)
        }
    }

    private class DmPlaylistIntentExtras(private val dmPlaylist: DmPlaylist) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            putDmPlaylistExtra(intent)
        }

        private fun putDmPlaylistExtra(intent: Intent) {
            // Stores the whole DmPlaylist object under "dm_playlist".
            intent.putExtras("dm_playlist" to dmPlaylist)
        }
    }

    /**
     * Single stateless instance, because it carries no per-item data.
     */
    private object HomeIntentExtras : (Intent) -> Unit {

        override fun invoke(intent: Intent) {
            applyHomeFlags(intent)
        }

        private fun applyHomeFlags(intent: Intent) {
            // Plain assignment replaces any flags already on the intent instead of adding to them.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            // Marks the intent as a return to the home screen.
            intent.putExtras("return_home" to true)
        }
    }

    private class ArtistDetailExtras(private val artist: Artist) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            putArtistDetailExtra(intent)
        }

        private fun putArtistDetailExtra(intent: Intent) {
            intent.putExtras("artist" to artist)
        }
    }

    /**
     * Fills a bottom-sheet picker for one album row. The collection status and removal callback
     * are tied to this configurer's product.
     */
    private class AlbumItemConfigurer(
        private val activity: ProductListActivity,
        private val product: Product
    ) : (BottomSheetProductPicker) -> Unit {

        override fun invoke(picker: BottomSheetProductPicker) {
            configureAlbumItem(picker)
        }

        private fun configureAlbumItem(picker: BottomSheetProductPicker) {
            picker.pickerType = ContentType.ALBUM
            picker.product = product
            // Every item in a COLLECTION list shows as IN_COLLECTION, and items in all other list
            // types show as NONE.
            picker.collectionStatus = when {
                activity.isInCollection() -> CollectionState.IN_COLLECTION
                else -> CollectionState.NONE
            }
            picker.selectionCallback = AlbumCollectionCallback(this)
        }

        private class AlbumCollectionCallback(
            private val configurer: AlbumItemConfigurer
        ) : (Boolean, Product) -> Unit {

            override fun invoke(status: Boolean, product: Product) {
                onAlbumCollectionChanged(status, product)
            }

            /**
             * Acts only when the album leaves the collection. It removes the configurer's product
             * by id, not the product passed into the callback.
             */
            private fun onAlbumCollectionChanged(isCollected: Boolean, product: Product) {
                if (!isCollected) {
                    configurer.activity.refreshCollection(configurer.product.id)
                }
            }
        }
    }

    private class MixItemConfigurer(
        private val activity: ProductListActivity,
        private val product: Product
    ) : (BottomSheetProductPicker) -> Unit {

        override fun invoke(picker: BottomSheetProductPicker) {
            configureMixItem(picker)
        }

        private fun configureMixItem(picker: BottomSheetProductPicker) {
            picker.pickerType = ContentType.MIX
            picker.product = product
            picker.collectionStatus = when {
                activity.isInCollection() -> CollectionState.IN_COLLECTION
                else -> CollectionState.NONE
            }
            picker.selectionCallback = MixCollectionCallback(this)
        }

        private class MixCollectionCallback(
            private val configurer: MixItemConfigurer
        ) : (Boolean, Product) -> Unit {

            override fun invoke(status: Boolean, product: Product) {
                onMixCollectionChanged(status, product)
            }

            /**
             * Acts only when the mix leaves the collection.
             */
            private fun onMixCollectionChanged(isCollected: Boolean, product: Product) {
                if (!isCollected) {
                    // The product given to this configurer must be a Station, or the cast throws
                    // ClassCastException. The product passed into the callback is ignored.
                    configurer.activity.refreshCollection((configurer.product as Station).id)
                }
            }
        }
    }

    private class PlaylistItemConfigurer(
        private val activity: ProductListActivity,
        private val product: Product
    ) : (BottomSheetProductPicker) -> Unit {

        override fun invoke(picker: BottomSheetProductPicker) {
            configurePlaylistItem(picker)
        }

        private fun configurePlaylistItem(picker: BottomSheetProductPicker) {
            picker.pickerType = ContentType.PLAYLIST
            picker.product = product
            picker.collectionStatus = when {
                activity.isInCollection() -> CollectionState.IN_COLLECTION
                else -> CollectionState.NONE
            }
            // The picker calls back into this activity so the playlist can be reopened or swapped
            // in the list.
            picker.onPlaylistDeleted = PlaylistOpenAction(this)
            picker.updatedPlaylist = PlaylistUpdateHandler(this)
            picker.selectionCallback = PlaylistCollectionCallback(this)
        }

        private class PlaylistOpenAction(
            private val configurer: PlaylistItemConfigurer
        ) : () -> Unit {

            /**
             * Opens the configurer's playlist through openPlaylist, passing its id and owner flag.
             * The configurer's product must be a Playlist, or the cast throws.
             */
            override fun invoke() {
                val playlist = configurer.product as Playlist
                configurer.activity.openPlaylist(playlist.id, playlist.isOwner)
            }
        }

        private class PlaylistUpdateHandler(
            private val configurer: PlaylistItemConfigurer
        ) : (Playlist) -> Unit {

            override fun invoke(playlist: Playlist) {
                replaceUpdatedPlaylist(playlist)
            }

            // Swaps the edited playlist into the list shown by the adapter
            private fun replaceUpdatedPlaylist(playlist: Playlist) {
                // The presenter is updated even when the playlist is not in the visible list. The
                // adapter row is replaced only when a matching id is found.
                configurer.activity.presenter.updatePlaylist(playlist)
                val adapter = configurer.activity.recyclerViewProducts.adapter as ProductListBaseAdapter
                val updateIndex = adapter.getProducts().indexOfFirst { it.id == playlist.id }
                if (updateIndex >= 0) {
                    (adapter.getProducts() as MutableList<Product>)[updateIndex] = playlist
                    adapter.notifyItemChanged(updateIndex)
                }
            }
        }

        private class PlaylistCollectionCallback(
            private val configurer: PlaylistItemConfigurer
        ) : (Boolean, Product) -> Unit {

            override fun invoke(status: Boolean, product: Product) {
                onPlaylistCollectionChanged(status, product)
            }

            /**
             * Acts only when the playlist leaves the collection. The configurer's product must be
             * a Playlist, or the cast throws.
             */
            private fun onPlaylistCollectionChanged(isCollected: Boolean, product: Product) {
                if (!isCollected) {
                    val playlist = configurer.product as Playlist
                    configurer.activity.refreshCollection(playlist.id)
                }
            }
        }
    }

    private class ArtistItemConfigurer(
        private val activity: ProductListActivity,
        private val product: Product
    ) : (BottomSheetProductPicker) -> Unit {

        override fun invoke(picker: BottomSheetProductPicker) {
            configureArtistItem(picker)
        }

        private fun configureArtistItem(picker: BottomSheetProductPicker) {
            picker.pickerType = ContentType.ARTIST
            picker.product = product
            picker.collectionStatus = when {
                activity.isInCollection() -> CollectionState.IN_COLLECTION
                else -> CollectionState.NONE
            }
            picker.selectionCallback = ArtistCollectionCallback(this)
        }

        private class ArtistCollectionCallback(
            private val configurer: ArtistItemConfigurer
        ) : (Boolean, Product) -> Unit {

            override fun invoke(status: Boolean, product: Product) {
                onArtistCollectionChanged(status, product)
            }

            /**
             * The configurer's product must be an Artist, or the cast throws ClassCastException.
             */
            private fun onArtistCollectionChanged(isCollected: Boolean, product: Product) {
                if (!isCollected) {
                    configurer.activity.refreshCollection(
                        (configurer.product as Artist).id
                    )
                }
            }
        }
    }

    private class ProfileItemConfigurer(
        private val activity: ProductListActivity,
        private val product: Product
    ) : (BottomSheetProductPicker) -> Unit {

        override fun invoke(picker: BottomSheetProductPicker) {
            configureProfileItem(picker)
        }

        private fun configureProfileItem(picker: BottomSheetProductPicker) {
            picker.pickerType = ContentType.PROFILE
            picker.product = product
            picker.collectionStatus = when {
                activity.isInCollection() -> CollectionState.IN_COLLECTION
                else -> CollectionState.NONE
            }
            picker.selectionCallback = ProfileCollectionCallback(this)
        }

        private class ProfileCollectionCallback(
            private val configurer: ProfileItemConfigurer
        ) : (Boolean, Product) -> Unit {

            override fun invoke(status: Boolean, product: Product) {
                onProfileCollectionChanged(status, product)
            }

            /**
             * The configurer's product must be a Profile, or the cast throws ClassCastException.
             */
            private fun onProfileCollectionChanged(isCollected: Boolean, product: Product) {
                if (!isCollected) {
                    configurer.activity.refreshCollection(
                        (configurer.product as Profile).id
                    )
                }
            }
        }
    }

    private class PodcastItemConfigurer(
        private val activity: ProductListActivity,
        private val product: Product
    ) : (BottomSheetProductPicker) -> Unit {

        override fun invoke(picker: BottomSheetProductPicker) {
            configurePodcastItem(picker)
        }

        private fun configurePodcastItem(picker: BottomSheetProductPicker) {
            picker.pickerType = ContentType.PODCAST
            picker.product = product
            picker.collectionStatus = when {
                activity.isInCollection() -> CollectionState.IN_COLLECTION
                else -> CollectionState.NONE
            }
            picker.selectionCallback = PodcastCollectionCallback(this)
        }

        private class PodcastCollectionCallback(
            private val configurer: PodcastItemConfigurer
        ) : (Boolean, Product) -> Unit {

            override fun invoke(status: Boolean, product: Product) {
                onPodcastCollectionChanged(status, product)
            }

            /**
             * Uses Product.id directly, so no cast is needed here.
             */
            private fun onPodcastCollectionChanged(isCollected: Boolean, product: Product) {
                if (!isCollected) {
                    configurer.activity.refreshCollection(
                        configurer.product.id
                    )
                }
            }
        }
    }
}
