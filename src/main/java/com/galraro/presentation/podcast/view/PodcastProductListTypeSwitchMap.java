/*
 * Maps a ProductListType ordinal to a switch case number, with AUTHOR_PODCAST as 1 and
 * AUTHOR_EPISODE as 2. All other constants read the default 0.
 */
package com.galraro.presentation.podcast.view;

import com.galraro.data.productlist.model.ProductListType;

// Ordinal lookup table used by switch statements over ProductListType.
public final class PodcastProductListTypeSwitchMap {
  public static final int[] $SwitchMap$com$galraro$data$productlist$model$ProductListType =
      new int[ProductListType.values().length];

  static {
    $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.AUTHOR_PODCAST.ordinal()] = 1;
    $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.AUTHOR_EPISODE.ordinal()] = 2;
  }
}
