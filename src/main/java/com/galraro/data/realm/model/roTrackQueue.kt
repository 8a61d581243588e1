package com.galraro.data.realm.model

import io.realm.RealmList as d0
import io.realm.RealmObject as h0
import io.realm.annotations.PrimaryKey

open class roTrackQueue : h0() {

    @PrimaryKey
    var queueId: Int
    var queueType: String
    var sourcedTrackProducts: d0<roSourcedTrackProduct>
    var lastPlayedTrackProductIndex: Int
    var lastPlayedTrackProductProgress: Long
    init {
        this.queueId = -1
        this.queueType = ""
        this.sourcedTrackProducts = d0()
        // -1 for the index and progress marks a queue in which nothing has been played yet.
        this.lastPlayedTrackProductIndex = -1
        this.lastPlayedTrackProductProgress = -1
    }

}
