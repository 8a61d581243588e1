/*
 * Returns the playlist list given at construction, ignoring whatever value it is applied to.
 */
package com.galraro.data.tag

import com.galraro.data.playlist.model.Playlist

import io.reactivex.rxjava3.functions.Function

internal class PlaylistsConstantMapper(val items: List<Playlist>) : Function<Any, List<Playlist>> {
    override fun apply(p0: Any): List<Playlist> = items
}
