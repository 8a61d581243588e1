package com.galraro.data.realm.model

import io.realm.RealmObject as h0

open class roTrackProductHistory : h0() {

    var trackProductId: Int
    var lastPlayedDate: Long
    var isEpisode: Boolean = false
    init {
        // -1 marks an entry whose id and play date have not been set.
        this.trackProductId = -1
        this.lastPlayedDate = -1
    }
}
