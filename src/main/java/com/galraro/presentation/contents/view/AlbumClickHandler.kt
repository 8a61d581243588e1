/*
 * Turns a click on an album into a call to the presenter's openProduct with that album.
 */
package com.galraro.presentation.contents.view

import com.galraro.data.album.model.Album

internal class AlbumClickHandler(
        private val view: ContentView
) : Function1<Album, Unit> {
    override fun invoke(it: Album) {
        view.presenter.openProduct(it)
    }
}
