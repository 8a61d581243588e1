/*
 * Lets callers overwrite the string held in a shared Ref cell.
 */
package com.galraro.presentation.playlist.view

import kotlin.jvm.internal.Ref

class PlaylistActivityStringSetter(private val ref: Ref.ObjectRef<String>) {
    fun setValue(value: String) {
        ref.element = value
    }
}
