package com.galraro.data.realm.model

import io.realm.RealmObject

open class roEpisodePlayedHistory : RealmObject() {

    var episodeId: Int = -1

    /**
     * Defaults to -1 until a play time is stored.
     */
    var lastPlayedDate: Long = -1
}
