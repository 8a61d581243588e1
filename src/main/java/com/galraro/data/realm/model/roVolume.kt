package com.galraro.data.realm.model

import com.galraro.data.album.model.Volume

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * Represents a RealmObject model [Volume]
 */
open class roVolume : RealmObject() {

    @PrimaryKey
    var hash: Int
    var firstTrackIndex: Int
    var lastTrackIndex: Int
    /**
     * The hash depends only on the two indices. For example, 0 and 9 hash the string
     * "firstTrackIndex=0,lastTrackIndex=9".
     */
    private val primaryHash get() = ("firstTrackIndex=$firstTrackIndex" +
            ",lastTrackIndex=$lastTrackIndex").hashCode()

    init {
        this.hash = -1
        this.firstTrackIndex = -1
        this.lastTrackIndex = -1
    }

    /**
     * Converts a model [Volume] to a [roVolume]
     *
     * @param volume [Volume]
     * @return roVolume
     */
    fun fromVolume(volume: Volume) = run {
        this.firstTrackIndex = volume.firstTrackIndex
        this.lastTrackIndex = volume.lastTrackIndex
        // This must follow the index assignments, or the hash would be built from the initial -1
        // values. Changing the indices directly later does not update it.
        this.hash = this.primaryHash
        this
    }

    /**
     * Converts a [roVolume] to a [Volume]
     *
     * @return [Volume]
     */
    fun toVolume(): Volume = Volume(firstTrackIndex = this.firstTrackIndex, lastTrackIndex = this.lastTrackIndex)

}
