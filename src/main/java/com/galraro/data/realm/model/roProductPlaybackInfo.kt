/*
 * Persisted Realm row, keyed by product id alone, storing the last played track product and its
 * progress.
 */
package com.galraro.data.realm.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class roProductPlaybackInfo : RealmObject() {

    @PrimaryKey
    var productId: Int = -1
    var productType: String = ""

    var lastPlayedTrackProductId: Int = -1
    var lastPlayedTrackProductProgress: Long = -1
}
