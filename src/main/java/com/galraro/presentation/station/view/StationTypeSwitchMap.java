/*
 * Numbers four Station.StationType constants in a different order from the search tables: PRESET
 * reads 1, SINGLE_ARTIST 2, ARTIST 3 and USER 4, while all remaining constants keep 0.
 */
package com.galraro.presentation.station.view;

import com.galraro.data.station.model.Station;

// Ordinal lookup table used by switches over Station.StationType.
public final class StationTypeSwitchMap {
    /**
     * The array length equals the number of StationType constants, so each ordinal is a valid
     * index.
     */
    public static final int[] $SwitchMap$com$galraro$data$station$model$Station$StationType = new int[Station.StationType.values().length];

    static {
        $SwitchMap$com$galraro$data$station$model$Station$StationType[Station.StationType.PRESET.ordinal()] = 1;
        $SwitchMap$com$galraro$data$station$model$Station$StationType[Station.StationType.SINGLE_ARTIST.ordinal()] = 2;
        $SwitchMap$com$galraro$data$station$model$Station$StationType[Station.StationType.ARTIST.ordinal()] = 3;
        $SwitchMap$com$galraro$data$station$model$Station$StationType[Station.StationType.USER.ordinal()] = 4;
    }
}
