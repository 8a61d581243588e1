/*
 * Holds the same mapping as SearchResultStationTypeSwitchMap (ARTIST 1, SINGLE_ARTIST 2, USER 3,
 * others 0) in a separate array, so changing one table leaves the other untouched.
 */
package com.galraro.presentation.search.view;

import com.galraro.data.station.model.Station;

// Ordinal lookup table used by switches over Station.StationType.
public final class SearchStationTypeSwitchMap {
    /**
     * The length follows values().length, so any new constant gets a slot that reads 0.
     */
    public static final int[] $SwitchMap$com$galraro$data$station$model$Station$StationType = new int[Station.StationType.values().length];

    static {
        $SwitchMap$com$galraro$data$station$model$Station$StationType[Station.StationType.ARTIST.ordinal()] = 1;
        $SwitchMap$com$galraro$data$station$model$Station$StationType[Station.StationType.SINGLE_ARTIST.ordinal()] = 2;
        $SwitchMap$com$galraro$data$station$model$Station$StationType[Station.StationType.USER.ordinal()] = 3;
    }
}
