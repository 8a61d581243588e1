/*
 * Saves a play queue in Realm: its sourced track products, plus the index and progress of the last
 * played one. Numbers start at -1 and the type starts empty until assigned.
 */
package com.galraro.data.realm.model

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class roTrackQueue : RealmObject() {

    @PrimaryKey
    var queueId: Int
    var queueType: String
    var sourcedTrackProducts: RealmList<roSourcedTrackProduct>
    var lastPlayedTrackProductIndex: Int
    var lastPlayedTrackProductProgress: Long
    init {
        this.queueId = -1
        this.queueType = ""
        this.sourcedTrackProducts = RealmList()
        this.lastPlayedTrackProductIndex = -1
        this.lastPlayedTrackProductProgress = -1
    }

}
