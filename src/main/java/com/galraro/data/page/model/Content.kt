/*
 * Describes one block of page content, read from JSON through Gson's SerializedName mappings and
 * sent between Android components as a Parcelable. Content holds a key, a localised title, a list
 * of Items and two flags. Each class's writeToParcel writes its fields in a fixed order, and the
 * matching Creator reads them back in exactly that order, so the two must change together. Item
 * and LocalisedString serialise themselves, and Content calls them in turn. The nested Type enum
 * maps each JSON code to an optional ProductListType and a see-all flag.
 */
package com.galraro.data.page.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.galraro.data.productlist.model.ProductListType
import com.galraro.data.util.LocalisedString

data class Content(var contentKey: String,
                   @SerializedName("Title") var title: List<LocalisedString>,
                   @SerializedName("Items") var items: List<Item>,
                   var allowShare: Boolean,
                   var showActivityFeed: Boolean) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Layout is the key, the title count and then each title, the item count and then each item,
     * and finally the two flags. For example, two titles and one item are written as key, 2,
     * title0, title1, 1, item0, share, feed.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contentKey)
        // The count comes before the elements so the reader knows how many LocalisedString records
        // to consume.
        parcel.writeInt(title.size)
        title.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeInt(items.size)
        items.forEach { it.writeToParcel(parcel, 0) }
        // Each Boolean is written as an Int, and the reader treats any nonzero value as true.
        parcel.writeInt(if(allowShare) 1 else 0)
        parcel.writeInt(if(showActivityFeed) 1 else 0)
    }

    /**
     * The JSON key "URL" fills the same text field as "Text", so either key yields the localised
     * text list.
     */
    data class Item(@SerializedName("Type") var type: Type?,
                    @SerializedName("Options") var options: Map<String, String>?,
                    @SerializedName("Text", alternate = ["URL"]) var text: List<LocalisedString>?) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        // Each nullable field is preceded by a 1/0 presence flag
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            type?.let {
                parcel.writeInt(1)
                // Only the constant's name is stored, and the reader restores it with
                // Type.valueOf. Renaming a constant therefore makes parcels written under the old
                // name unreadable.
                parcel.writeString(type?.name)
            } ?: parcel.writeInt(0)
            options?.let {
                parcel.writeInt(1)
                // A map is written as its size followed by key/value pairs in iteration order.
                parcel.writeInt(it.size)
                it.forEach {
                    parcel.writeString(it.key)
                    parcel.writeString(it.value)
                }
            } ?: parcel.writeInt(0)
            text?.let {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                it.forEach { it.writeToParcel(parcel, 0) }
            } ?: parcel.writeInt(0)
        }

        /**
         * Constants with a non-null productType all have canSeeAll true. PLAYLIST_TRACKS is the
         * one see-all constant whose productType is null.
         */
        enum class Type(val productType: ProductListType?,
                        val canSeeAll: Boolean) {
            @SerializedName("h1")
            HEADING(null, false),
            @SerializedName("img")
            IMAGE(null, false),
            @SerializedName("img_bysubpackage")
            IMAGE_BY_SUB_PACKAGE(null, false),
            @SerializedName("p")
            PARAGRAPH(null, false),
            @SerializedName("stations_bytag")
            TAGGED_STATIONS(ProductListType.TAGGED_STATIONS, true),
            @SerializedName("stations_trending")
            TRENDING_STATIONS(ProductListType.TRENDING_STATIONS, true),
            @SerializedName("stations_suggested")
            SUGGESTED_STATIONS(ProductListType.SUGGESTED_STATIONS, true),
            @SerializedName("user_mixes")
            USER_STATIONS(ProductListType.USER_STATIONS, true),
            @SerializedName("artists_bytag")
            TAGGED_ARTISTS(ProductListType.TAGGED_ARTISTS, true),
            @SerializedName("artists_trending")
            TRENDING_ARTISTS(ProductListType.TRENDING_ARTISTS, true),
            @SerializedName("artists_recommended")
            RECOMMENDED_ARTISTS(ProductListType.RECOMMENDED_ARTISTS, true),
            @SerializedName("user_artists")
            USER_ARTISTS(ProductListType.USER_ARTISTS, true),
            @SerializedName("albums_bytag")
            TAGGED_ALBUMS(ProductListType.TAGGED_ALBUMS, true),
            @SerializedName("albums_trending")
            TRENDING_ALBUMS(ProductListType.TRENDING_ALBUMS, true),
            @SerializedName("albums_newreleases")
            NEW_RELEASES_ALBUMS(ProductListType.NEW_RELEASES, true),
            @SerializedName("user_albums")
            USER_ALBUMS(ProductListType.USER_ALBUMS, true),
            @SerializedName("playlists_bytag")
            TAGGED_PLAYLISTS(ProductListType.TAGGED_PLAYLISTS, true),
            @SerializedName("playlists_trending")
            TRENDING_PLAYLISTS(ProductListType.TRENDING_PLAYLISTS, true),
            @SerializedName("playlist_tracks")
            PLAYLIST_TRACKS(null, true),
            @SerializedName("podcasts_bytag")
            TAGGED_PODCASTS(ProductListType.TAGGED_PODCASTS, true),
            @SerializedName("user_podcasts")
            USER_PODCASTS(ProductListType.USER_PODCASTS, true),
            @SerializedName("discover_bytag")
            DISCOVER_BYTAG(ProductListType.DISCOVER_BYTAG, true),
            @SerializedName("users_bytag")
            TAGGED_USERS(ProductListType.TAGGED_USERS, true),
            @SerializedName("dailymotion")
            DAILY_MOTION_PLAYLIST(ProductListType.DAILY_MOTION_PLAYLIST, true),
            @SerializedName("ad_banner")
            BANNER_AD(null, false),
            @SerializedName("spacing")
            SPACING(null, false),
            @SerializedName("separator")
            SEPARATOR(null, false),
            /**
             * This constant has no SerializedName, so Gson matches it only by its own name. For an
             * unknown code, Gson's enum handling yields null rather than this constant.
             */
            UNSUPPORTED(null, false)
        }

        class Creator : Parcelable.Creator<Item> {

            override fun createFromParcel(parcel: Parcel): Item {
                // A flag of 0 means the type was null and no name follows.
                val type = if(parcel.readInt() != 0) Type.valueOf(parcel.readString()) else null
                val opts = if(parcel.readInt() != 0) {
                    var mapSize = parcel.readInt()
                    val opt = mutableMapOf<String, String>()
                    // The loop counts down to zero. A size of 0 gives an empty map, which stays
                    // distinct from a null map (flag 0).
                    while(mapSize != 0) {
                        // Kotlin evaluates the index before the assigned value, so the key is read
                        // before the value, matching the write order.
                        opt[parcel.readString()] = parcel.readString()
                        mapSize--
                    }
                    opt
                } else null
                val text = if(parcel.readInt() != 0) {
                    var listSize = parcel.readInt()
                    val list = mutableListOf<LocalisedString>()
                    while(listSize != 0) {
                        // Each LocalisedString consumes its own bytes through its CREATOR, which
                        // keeps the parcel position aligned for the next field.
                        list.add(LocalisedString.CREATOR.createFromParcel(parcel))
                        listSize--
                    }
                    list
                } else null
                return Item(type, opts, text)
            }

            override fun newArray(size: Int): Array<Item?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Item> = Creator()
        }
    }

    class Creator : Parcelable.Creator<Content> {
        /**
         * Reads fields in the same order Content.writeToParcel writes them. Any mismatch shifts
         * every later read.
         */
        override fun createFromParcel(parcel: Parcel): Content {
            val key = parcel.readString()
            var titleSize = parcel.readInt()
            val title = mutableListOf<LocalisedString>()
            while(titleSize != 0) {
                title.add(LocalisedString.CREATOR.createFromParcel(parcel))
                titleSize--
            }
            var itemSize = parcel.readInt()
            val items = mutableListOf<Item>()
            // Each Item reads its own presence flags and nested data before the next Item starts.
            while(itemSize != 0) {
                items.add(Item.CREATOR.createFromParcel(parcel))
                itemSize--
            }
            val share = parcel.readInt() != 0
            val feed = parcel.readInt() != 0
            return Content(key, title, items, share, feed)
        }

        override fun newArray(size: Int): Array<Content?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Content> = Creator()
    }
}
