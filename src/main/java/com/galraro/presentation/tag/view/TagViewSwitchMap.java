/*
 * Lookup tables that turn enum constants into small case numbers, indexed by ordinal, so that
 * switches over ContentCardStyle and ProductListType can branch on a plain int. Both arrays are
 * filled once, when the class initializes.
 */
package com.galraro.presentation.tag.view;

import com.galraro.data.productlist.model.ProductListType;
import com.galraro.presentation.contents.view.ContentCardStyle;

public final class TagViewSwitchMap {
    /**
     * Sized to the number of ContentCardStyle constants. The five styles listed below get the
     * codes 1 to 5; any other style keeps the array default of 0, which matches no numbered case.
     */
    public static final int[] $SwitchMap$com$galraro$presentation$contents$view$ContentShape = new int[ContentCardStyle.values().length];
    public static final int[] $SwitchMap$com$galraro$data$productlist$model$ProductListType;

    static {
        $SwitchMap$com$galraro$presentation$contents$view$ContentShape[ContentCardStyle.LANDSCAPE.ordinal()] = 1;
        $SwitchMap$com$galraro$presentation$contents$view$ContentShape[ContentCardStyle.LANDSCAPE_LARGE.ordinal()] = 2;
        $SwitchMap$com$galraro$presentation$contents$view$ContentShape[ContentCardStyle.LANDSCAPE_SMALL.ordinal()] = 3;
        $SwitchMap$com$galraro$presentation$contents$view$ContentShape[ContentCardStyle.SQUARE.ordinal()] = 4;
        $SwitchMap$com$galraro$presentation$contents$view$ContentShape[ContentCardStyle.SQUARE_LARGE.ordinal()] = 5;
        // Built inside the static block after the first table is filled. For example,
        // TAGGED_ARTISTS maps to 2, and any list type not assigned here reads 0.
        $SwitchMap$com$galraro$data$productlist$model$ProductListType = new int[ProductListType.values().length];
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.TAGGED_PLAYLISTS.ordinal()] = 1;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.TAGGED_ARTISTS.ordinal()] = 2;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.TAGGED_ALBUMS.ordinal()] = 3;
        $SwitchMap$com$galraro$data$productlist$model$ProductListType[ProductListType.TAGGED_STATIONS.ordinal()] = 4;
    }
}
