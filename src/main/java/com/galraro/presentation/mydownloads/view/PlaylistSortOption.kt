/*
 * Offers three sort orders for playlists, each holding the string resource id of its label.
 */
package com.galraro.presentation.mydownloads.view

import io.deedo.deedomusic.R

enum class PlaylistSortOption(val res: Int) {
    RECENTLY_ADDED(R.string.sort_option_recently_added),
    PLAYLIST_TITLE(R.string.sort_option_playlist_title),
    CREATOR_NAME(R.string.sort_option_creator_name)
}
