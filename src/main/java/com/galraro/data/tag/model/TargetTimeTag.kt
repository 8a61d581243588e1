package com.galraro.data.tag.model

/**
 * The time of day a tagged list targets; [value] prefixes the tag name ("am:<tag>").
 */
enum class TargetTimeTag(val value: String) {
    AM("am"),
    PM("pm")
}
