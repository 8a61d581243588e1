/*
 * Persisted Realm row recording when a product, identified by id and type, was last played.
 */
package com.galraro.data.realm.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class roProductHistory : RealmObject() {

    @PrimaryKey
    var hash: Int = -1
    var productId: Int = -1
    var productType: String = ""
    var lastPlayedDate: Long = -1
}
