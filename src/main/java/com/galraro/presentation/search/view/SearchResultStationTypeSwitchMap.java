/*
 * Maps each Station.StationType constant's ordinal to a small case number: ARTIST gives 1,
 * SINGLE_ARTIST 2 and USER 3, and every other constant keeps 0. The table is filled once, when the
 * class is initialized.
 */
package com.galraro.presentation.search.view;

import com.galraro.data.station.model.Station;

// Ordinal lookup table used by switches over Station.StationType.
public final class SearchResultStationTypeSwitchMap {
    /**
     * Has one slot per StationType constant, so every ordinal is a valid index.
     */
    public static final int[] $SwitchMap$com$galraro$data$station$model$Station$StationType = new int[Station.StationType.values().length];

    static {
        $SwitchMap$com$galraro$data$station$model$Station$StationType[Station.StationType.ARTIST.ordinal()] = 1;
        $SwitchMap$com$galraro$data$station$model$Station$StationType[Station.StationType.SINGLE_ARTIST.ordinal()] = 2;
        $SwitchMap$com$galraro$data$station$model$Station$StationType[Station.StationType.USER.ordinal()] = 3;
    }
}
