/*
 * Maps a Station.StationType ordinal to a switch case number from 1 for PRESET to 4 for USER, and
 * any other constant reads 0. It holds its own array, with the same values as
 * StationTypeSwitchMap, so a change here leaves that table unchanged.
 */
package com.galraro.presentation.productlist.view;

import com.galraro.data.station.model.Station;

// Ordinal lookup table used by switch statements over Station.StationType.
public final class StationTypeSwitchMapAlt {
  public static final int[] $SwitchMap$com$galraro$data$station$model$Station$StationType =
      new int[Station.StationType.values().length];

  static {
    $SwitchMap$com$galraro$data$station$model$Station$StationType[Station.StationType.PRESET.ordinal()] = 1;
    $SwitchMap$com$galraro$data$station$model$Station$StationType[Station.StationType.SINGLE_ARTIST.ordinal()] = 2;
    $SwitchMap$com$galraro$data$station$model$Station$StationType[Station.StationType.ARTIST.ordinal()] = 3;
    $SwitchMap$com$galraro$data$station$model$Station$StationType[Station.StationType.USER.ordinal()] = 4;
  }
}
