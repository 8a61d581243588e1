/*
 * Prepares a bottom-sheet product picker for one stored podcast episode.
 */
package com.galraro.presentation.podcast.view

import app.library.model.ContentType
import app.bottomsheet.view.BottomSheetProductPicker
import com.galraro.data.podcast.model.Episode

class PodcastActivityEpisodeIntent(private val episode: Episode) {
    fun configureEpisode(productPicker: BottomSheetProductPicker) {
        with(productPicker) {
            // Switches the picker to episode mode and then hands it the stored episode.
            pickerType = ContentType.EPISODE
            setProduct(episode)
        }
    }
}
