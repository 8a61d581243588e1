/*
 * Stores a PluginMetadata type and value pair as two Realm strings; fromPluginMetadata fills and
 * returns the same object.
 */
package com.galraro.data.realm.model

import com.galraro.data.track.model.PluginMetadata
import io.realm.RealmObject

open class roPluginMetadata: RealmObject() {

    var type: String = ""
    var value: String = ""

    fun fromPluginMetadata(pluginMetadata: PluginMetadata): roPluginMetadata {
        type = pluginMetadata.type
        value = pluginMetadata.value
        return this
    }

    fun toPluginMetadata(): PluginMetadata {
        return PluginMetadata(type, value)
    }
}
