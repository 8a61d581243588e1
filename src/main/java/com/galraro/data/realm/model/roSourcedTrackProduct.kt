/*
 * Turns a track product into a stored row whose primary key is a hash of its source id, source
 * type, product id and episode flag, so the same track from the same source always gets the same
 * key.
 */
package com.galraro.data.realm.model

import com.galraro.data.podcast.model.Episode
import com.galraro.data.product.model.TrackProduct
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class roSourcedTrackProduct : RealmObject() {
    @PrimaryKey
    var hash = -1
    var sourceId = -1
    var sourceType = ""
    var trackProductId = -1
    var isEpisode = false

    fun fromSourcedTrackProduct(sourcedTrackProduct: TrackProduct) = this.apply {
        // A missing player source gives -1 and an empty type, so every sourceless row with the
        // same product id and episode flag shares one key.
        this.sourceId = sourcedTrackProduct.playerSource?.sourceId ?: -1
        this.sourceType = sourcedTrackProduct.playerSource?.sourceType ?: ""
        this.trackProductId = sourcedTrackProduct.id
        this.isEpisode = sourcedTrackProduct is Episode
        // The hash must be taken last, because getPrimaryHash reads the four fields set above and
        // would otherwise hash their defaults.
        this.hash = getPrimaryHash()
    }

    private fun getPrimaryHash(): Int {
        return "sourceId=$sourceId,sourceType=$sourceType,trackProductId=$trackProductId,isEpisode=$isEpisode".hashCode()
    }

}
