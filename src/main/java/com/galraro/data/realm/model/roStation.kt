/*
 * Copies a Station into a stored Realm object and back again. fromStation fills the fields from
 * the domain model, with each localised text or image list turned into a list of roLocalisedString
 * entries. toStation rebuilds a Station from those fields.
 */
package com.galraro.data.realm.model

import com.galraro.data.station.model.Station
import com.galraro.data.util.LocalisedString
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class roStation : RealmObject() {
    @PrimaryKey
    var stationId: Int = -1
    var stationType: String = ""
    var name: RealmList<roLocalisedString> = RealmList()
    var description: RealmList<roLocalisedString> = RealmList()
    var coverImage: RealmList<roLocalisedString> = RealmList()
    var bannerImage: RealmList<roLocalisedString> = RealmList()
    var alternateImage: RealmList<roLocalisedString> = RealmList()
    var bannerUrl: String? = null
    var isActive: Boolean = false

    fun fromStation(station: Station): roStation {
        return apply {
            stationId = station.id
            // The enum is stored as its string value, and toStation turns it back through
            // StationType.fromString.
            stationType = station.type.value
            // addAll appends, so each call adds to whatever entries this object's lists already
            // hold rather than replacing them.
            name.addAll(station.name.map { roLocalisedString().fromLocalisedString(it) })
            description.addAll(station.description.map { roLocalisedString().fromLocalisedString(it) })
            coverImage.addAll(station.coverImage.map { roLocalisedString().fromLocalisedString(it) })
            bannerImage.addAll(station.bannerImage.map { roLocalisedString().fromLocalisedString(it) })
            // A null alternate image list leaves the stored list empty, so toStation returns an
            // empty list there, not null.
            station.alternateImage?.let { list ->
                alternateImage.addAll(list.map { roLocalisedString().fromLocalisedString(it) })
            }
            bannerUrl = station.bannerURL
            isActive = station.isActive
        }
    }

    fun toStation(): Station {
        // The arguments are positional and must follow the Station constructor's order, and each
        // stored list is copied into a new mutable list of LocalisedString.
        return Station(this.stationId,
                Station.StationType.fromString(this.stationType),
                mutableListOf<LocalisedString>().apply { addAll(this@roStation.name.map { it.toLocalisedString() }) },
                mutableListOf<LocalisedString>().apply { addAll(this@roStation.description.map { it.toLocalisedString() }) },
                mutableListOf<LocalisedString>().apply { addAll(this@roStation.coverImage.map { it.toLocalisedString() }) },
                mutableListOf<LocalisedString>().apply { addAll(this@roStation.bannerImage.map { it.toLocalisedString() }) },
                mutableListOf<LocalisedString>().apply { addAll(this@roStation.alternateImage.map { it.toLocalisedString() }) },
                this.bannerUrl,
                this.isActive)
    }

}
