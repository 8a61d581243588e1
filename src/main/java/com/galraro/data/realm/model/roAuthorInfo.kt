/*
 * Realm-stored copy of an AuthorInfo, filled field by field from one and rebuilt into a new
 * AuthorInfo on the way back out.
 */
package com.galraro.data.realm.model

import com.galraro.data.podcast.model.AuthorInfo
import io.realm.RealmObject

open class roAuthorInfo : RealmObject() {

    var id: Int = -1

    var name: String = ""

    var role: String = ""

    fun fromAuthorInfo(author: AuthorInfo): roAuthorInfo {
        id = author.id
        name = author.name
        role = author.role

        return this
    }

    fun toAuthorInfo(): AuthorInfo {
        return AuthorInfo(id, name, role)
    }
}
