/*
 * Deferred icon setter for padded playlist cards, passed to viewShowWith as onShown. When invoked,
 * it shows a video drawable for video playlists and a music-note drawable otherwise.
 */
package com.galraro.presentation.productlist.view

import android.view.View

import com.galraro.data.playlist.model.Playlist

import io.deedo.deedomusic.R

import kotlinx.android.synthetic.main.item_horizontal_playlist_padded.view.ivPlaylistType

internal class PlaylistIconUpdater(private val itemView: View, private val playlist: Playlist) : () -> Unit {
    override fun invoke() {
        with(itemView.ivPlaylistType) {
            setImageResource(
                if (playlist.isVideo) R.drawable.ic_video_round
                else R.drawable.ic_music_note_round
            )
        }
    }
}
