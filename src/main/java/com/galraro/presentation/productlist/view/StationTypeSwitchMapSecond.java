/*
 * Maps a Station.StationType ordinal to a switch case number: PRESET 1, SINGLE_ARTIST 2, ARTIST 3
 * and USER 4, with 0 for any other constant. This is an independent array that matches
 * StationTypeSwitchMap and StationTypeSwitchMapAlt entry for entry.
 */
package com.galraro.presentation.productlist.view;

import com.galraro.data.station.model.Station;

// Ordinal lookup table used by switch statements over Station.StationType.
public final class StationTypeSwitchMapSecond {
  public static final int[] $SwitchMap$com$galraro$data$station$model$Station$StationType =
      new int[Station.StationType.values().length];

  static {
    $SwitchMap$com$galraro$data$station$model$Station$StationType[Station.StationType.PRESET.ordinal()] = 1;
    $SwitchMap$com$galraro$data$station$model$Station$StationType[Station.StationType.SINGLE_ARTIST.ordinal()] = 2;
    $SwitchMap$com$galraro$data$station$model$Station$StationType[Station.StationType.ARTIST.ordinal()] = 3;
    $SwitchMap$com$galraro$data$station$model$Station$StationType[Station.StationType.USER.ordinal()] = 4;
  }
}
