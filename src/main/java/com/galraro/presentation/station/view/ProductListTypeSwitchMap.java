/*
 * Translates a ProductListType into a case number by ordinal: STATION_FEATURE_ARTIST reads 1,
 * STATION_SIMILAR reads 2, and any other constant reads the default 0.
 */
package com.galraro.presentation.station.view;

import com.galraro.data.productlist.model.ProductListType;

// Ordinal lookup table used by switches over ProductListType.
public final class ProductListTypeSwitchMap {
    /**
     * Has one slot per ProductListType constant, filled once in the static block below.
     */
    public static final int[] $SwitchMap$com$galraro$data$productlist$model$ProductListType = new int[ProductListType.values().length];

    static {
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.STATION_FEATURE_ARTIST.ordinal()] = 1;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.STATION_SIMILAR.ordinal()] = 2;
    }
}
