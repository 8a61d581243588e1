/*
 * Offers two sort orders, each holding its label's string resource id.
 */
package com.galraro.presentation.mydownloads.view

import io.deedo.deedomusic.R

enum class MixSortOption(val res: Int) {
    RECENTLY_ADDED(R.string.sort_option_recently_added),
    MIX_TITLE(R.string.sort_option_mix_title)
}
