/*
 * Sort choices for the downloads dialog; their order gives each option's index.
 */
package com.galraro.presentation.mydownloads.view

import io.deedo.deedomusic.R

enum class SortOption(val res: Int) {
    RECENTLY_ADDED(R.string.sort_option_recently_added),
    PODCAST_TITLE(R.string.sort_option_podcast_title),
    AUTHOR_NAME(R.string.sort_option_author_name)
}
