/*
 * One table maps six ProductType constants by ordinal to case numbers 1 through 6, filled once in
 * the static initializer. Any other constant reads 0.
 */
package app.adapter;

import com.galraro.data.realm.model.ProductType;

// Ordinal lookup table used by switches over ProductType.
public final class ProductTypeSwitchMap {
    /**
     * Sized from ProductType.values(), so every ordinal is a valid index, including those of
     * unlisted constants.
     */
    public static final int[] $SwitchMap$com$galraro$data$realm$model$ProductType = new int[ProductType.values().length];

    static {
        $SwitchMap$com$galraro$data$realm$model$ProductType[ProductType.STATION.ordinal()] = 1;
        $SwitchMap$com$galraro$data$realm$model$ProductType[ProductType.LOCAL_MIX.ordinal()] = 2;
        $SwitchMap$com$galraro$data$realm$model$ProductType[ProductType.ALBUM.ordinal()] = 3;
        $SwitchMap$com$galraro$data$realm$model$ProductType[ProductType.PLAYLIST.ordinal()] = 4;
        $SwitchMap$com$galraro$data$realm$model$ProductType[ProductType.PODCAST.ordinal()] = 5;
        $SwitchMap$com$galraro$data$realm$model$ProductType[ProductType.SONGS.ordinal()] = 6;
    }
}
