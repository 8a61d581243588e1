/*
 * Lists five sort orders for downloads, each holding the string resource id of its label in res.
 */
package com.galraro.presentation.mydownloads.view

import io.deedo.deedomusic.R

enum class DownloadSortOption(val res: Int) {
    RECENTLY_ADDED(R.string.sort_option_recently_added),
    ALBUM_TITLE(R.string.sort_option_album_title),
    STORY_TITLE(R.string.sort_option_story_title),
    ARTIST_NAME(R.string.sort_option_artist_name),
    SERIES_NAME(R.string.sort_option_series_title)
}
