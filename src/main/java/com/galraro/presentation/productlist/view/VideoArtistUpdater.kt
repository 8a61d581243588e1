/*
 * Deferred setter that fills a video card's artist line with the track's artist string, resolved
 * against the item view's context when invoked.
 */
package com.galraro.presentation.productlist.view

import android.view.View

import com.galraro.data.track.model.Track

import kotlinx.android.synthetic.main.item_horizontal_video_padded.view.videoArtist

internal class VideoArtistUpdater(private val itemView: View, private val track: Track) : () -> Unit {
    override fun invoke() {
        with(itemView) {
            videoArtist.text = track.getArtistString(context)
        }
    }
}
