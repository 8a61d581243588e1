/*
 * Holds the parsed form of an Elasticsearch search response, which Gson fills by reflection from
 * the JSON. Each class's nesting matches the JSON's nesting, and @SerializedName links JSON keys
 * that differ from the Kotlin property names. A keyed result leads down through results and hits
 * to each hit's source document, which holds the station data.
 */
package com.galraro.data.search.model.response

import com.google.gson.annotations.SerializedName
import com.galraro.data.station.model.Station
import com.galraro.data.util.LocalisedString

data class ElasticSearchResult(
  var key: String,
  var results: Results
) {

    data class Results(
      var hits: Hits
    ) {

        /**
         * This second hits level matches Elasticsearch's results.hits.hits layout, where the inner
         * array holds the individual matches.
         */
        data class Hits(
          var hits: List<Hit>
        ) {
            /**
             * Elasticsearch returns each matched document's stored body under "_source", so the
             * field is renamed here.
             */
            data class Hit(
              @SerializedName("_source")
              var source: Source
            ) {

                /**
                 * Gson maps station_type onto the Station.StationType enum, and any nullable field
                 * stays null when its key is missing from the document.
                 */
                data class Source(
                  var id: Int,
                  var guid: String,
                  var name: String,
                  var meta: List<ElasticMetadata>?,
                  var images: List<ElasticImage>?,
                  var image: String?,
                  @SerializedName("station_type")
                  var type: Station.StationType?,
                  @SerializedName("verified")
                  var isVerified: Boolean?,
                  @SerializedName("wilson_score")
                  var wilsonScore: Float?,
                  var artists: List<ElasticArtist>?,
                  var authors: List<ElasticAuthor>?,
                  var rights: List<ElasticRight>?,
                  var translations: List<LocalisedString>?
                ) {

                    /**
                     * The JSON key creator_name fills the property createName, so the two names
                     * differ.
                     */
                    data class ElasticMetadata(
                      var image: String?,
                      @SerializedName("album_image")
                      var albumImage: String?,
                      @SerializedName("album_id")
                      var albumId: Int?,
                      @SerializedName("wilson_score")
                      var wilsonScore: Float?,
                      @SerializedName("track_count")
                      var trackCount: Int?,
                      @SerializedName("creator_name")
                      var createName: String?,
                      @SerializedName("isexplicit")
                      var isExplicit: Boolean?,
                      @SerializedName("isvideo")
                      var isVideo: Boolean?,
                      @SerializedName("parent_id")
                      var parentId: String?
                    )

                    /**
                     * Each image is tied to a language code, and its value may be null.
                     */
                    data class ElasticImage(
                      var language: String,
                      var value: String?
                    )

                    data class ElasticArtist(
                      var id: Int,
                      var name: String
                    )

                    data class ElasticAuthor(
                      var id: Int,
                      var name: String
                    )

                    /**
                     * Each rights entry carries only a country, which may be null.
                     */
                    data class ElasticRight(
                      var country: String?
                    )
                }
            }
        }
    }
}
