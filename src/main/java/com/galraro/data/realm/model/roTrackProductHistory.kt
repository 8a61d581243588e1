/*
 * A Realm record that pairs a track product id with its last play time; both start at -1.
 */
package com.galraro.data.realm.model

import io.realm.RealmObject

open class roTrackProductHistory : RealmObject() {

    var trackProductId: Int
    var lastPlayedDate: Long
    var isEpisode: Boolean = false
    init {
        this.trackProductId = -1
        this.lastPlayedDate = -1
    }
}
