/*
 * Maps the ordinals of PRESET, SINGLE_ARTIST, ARTIST and USER in Station.StationType to case
 * numbers 1 to 4.
 */
package app.bottomsheet.view;

import com.galraro.data.station.model.Station;

public final class StationTypeSwitchMaps {
    /**
     * Sized to every StationType constant; any constant not listed keeps 0, which is never used as
     * a number here.
     */
    public static final int[] $SwitchMap$com$galraro$data$station$model$Station$StationType = new int[Station.StationType.values().length];

    static {
        $SwitchMap$com$galraro$data$station$model$Station$StationType[Station.StationType.PRESET.ordinal()] = 1;
        $SwitchMap$com$galraro$data$station$model$Station$StationType[Station.StationType.SINGLE_ARTIST.ordinal()] = 2;
        $SwitchMap$com$galraro$data$station$model$Station$StationType[Station.StationType.ARTIST.ordinal()] = 3;
        $SwitchMap$com$galraro$data$station$model$Station$StationType[Station.StationType.USER.ordinal()] = 4;
    }
}
