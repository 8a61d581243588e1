/*
 * Assigns an ImageManager and an AddTracksPresenter to the matching fields of an ItemBinding;
 * calls may come in any order, as neither setter reads other state.
 */
package app.bottomsheet.view;

import app.library.search.AddTracksPresenter;
import app.core.common.image.ImageManager;

public final class ItemFieldSetters {

    public static void setSession(ItemBinding target, ImageManager value) {
        target.imageManager = value;
        return;
    }

    public static void setItemInfo(ItemBinding target, AddTracksPresenter value) {
        target.presenter = value;
        return;
    }
}
