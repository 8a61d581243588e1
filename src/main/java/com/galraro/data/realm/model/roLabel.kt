/*
 * Realm-stored Label whose primary key is derived from its content, so equal id and name pairs map
 * to the same row.
 */
package com.galraro.data.realm.model

import com.galraro.data.album.model.Label
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class roLabel : RealmObject() {

    @PrimaryKey
    var hash = -1

    var id: Int? = null

    var name: String? = null

    private fun getPrimaryHash(): Int {
        // A null id or name appears as the text null in the key string.
        return "id=$id,name=$name".hashCode()
    }

    fun fromLabel(label: Label): roLabel {
        id = label.id
        name = label.name
        hash = getPrimaryHash()

        return this
    }

    fun toLabel(): Label {
        return Label(id, name)
    }
}
