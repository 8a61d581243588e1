/*
 * Maps a ProductListType ordinal to a switch case number for eight favourite and playlist list
 * kinds, numbered 1 to 8 in the order set below.
 */
package com.galraro.presentation.productlist.view;

import com.galraro.data.productlist.model.ProductListType;

// Ordinal lookup table used by switch statements over ProductListType.
public final class ProductListTypeSwitchMap {
  /**
   * Sized from values(), so any ProductListType ordinal is a valid index. Constants with no entry
   * below read 0; AUTHOR_PODCAST, for example, has no entry here, although
   * PodcastProductListTypeSwitchMap gives it 1.
   */
  public static final int[] $SwitchMap$com$galraro$data$productlist$model$ProductListType =
      new int[ProductListType.values().length];

  static {
    $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.FAV_STATIONS.ordinal()] = 1;
    $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.FOLLOWED_ARTISTS.ordinal()] = 2;
    $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.FAV_ALBUMS.ordinal()] = 3;
    $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.FAV_PLAYLISTS.ordinal()] = 4;
    $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.MY_PLAYLISTS.ordinal()] = 5;
    $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.FAV_SONGS.ordinal()] = 6;
    $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.FAV_VIDEOS.ordinal()] = 7;
    $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.FAV_PODCAST.ordinal()] = 8;
  }
}
