package com.galraro.data.track.model

/**
 * Types of [PluginMetadata]; [value] is its Type key.
 */
enum class PluginMetadataType(val value: String) {
    TEMPO("Tempo")
}
