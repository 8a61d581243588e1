/*
 * Holds two ordinal lookup tables, one for Station.StationType and one for ContentCardStyle, both
 * filled by the single static initializer. Each table turns a constant's ordinal into a switch
 * case number starting at 1, and a constant with no entry reads 0.
 */
package com.galraro.presentation.productlist.view;

import com.galraro.data.station.model.Station;
import com.galraro.presentation.contents.view.ContentCardStyle;

// Ordinal lookup tables used by switch statements over Station.StationType and ContentCardStyle.
public final class StationTypeContentSwitchMap {
  /**
   * PRESET is 1, SINGLE_ARTIST 2, ARTIST 3 and USER 4, the same numbers as in the three
   * StationTypeSwitchMap classes, although each class has its own array.
   */
  public static final int[] $SwitchMap$com$galraro$data$station$model$Station$StationType =
      new int[Station.StationType.values().length];
  /**
   * This is a blank final, so the static block must assign it exactly once; it is created there
   * after the station table is filled.
   */
  public static final int[] $SwitchMap$com$galraro$presentation$contents$view$TileShape;

  static {
    $SwitchMap$com$galraro$data$station$model$Station$StationType[Station.StationType.PRESET.ordinal()] = 1;
    $SwitchMap$com$galraro$data$station$model$Station$StationType[Station.StationType.SINGLE_ARTIST.ordinal()] = 2;
    $SwitchMap$com$galraro$data$station$model$Station$StationType[Station.StationType.ARTIST.ordinal()] = 3;
    $SwitchMap$com$galraro$data$station$model$Station$StationType[Station.StationType.USER.ordinal()] = 4;
    // The array is sized by ContentCardStyle.values(), so every TileShape ordinal is in range, even for
    // shapes without a case.
    $SwitchMap$com$galraro$presentation$contents$view$TileShape = new int[ContentCardStyle.values().length];
    // Five card styles get the numbers 1 to 5. For example, SQUARE's ordinal reads 4, while a
    // style not listed here reads 0.
    $SwitchMap$com$galraro$presentation$contents$view$TileShape[ContentCardStyle.LANDSCAPE.ordinal()] = 1;
    $SwitchMap$com$galraro$presentation$contents$view$TileShape[ContentCardStyle.LANDSCAPE_LARGE.ordinal()] = 2;
    $SwitchMap$com$galraro$presentation$contents$view$TileShape[ContentCardStyle.LANDSCAPE_SMALL.ordinal()] = 3;
    $SwitchMap$com$galraro$presentation$contents$view$TileShape[ContentCardStyle.SQUARE.ordinal()] = 4;
    $SwitchMap$com$galraro$presentation$contents$view$TileShape[ContentCardStyle.SQUARE_LARGE.ordinal()] = 5;
  }
}
