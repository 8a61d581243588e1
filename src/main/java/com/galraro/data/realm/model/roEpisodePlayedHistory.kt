/*
 * Realm record of when an episode, keyed by its id, was last played.
 */
package com.galraro.data.realm.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class roEpisodePlayedHistory : RealmObject() {

    @PrimaryKey
    var episodeId: Int = -1

    var lastPlayedDate: Long = -1
}
