/*
 * Injects three collaborators into a BottomSheetAddToPlaylist by writing its fields directly:
 * setHost stores the AppConfig, setSession the ImageManager and setContextInfo the presenter. Each
 * assignment replaces any earlier value, with no null check.
 */
package app.bottomsheet.view;

import app.library.search.AddToPlaylistPresenter;
import com.galraro.application.config.AppConfig;
import app.core.common.image.ImageManager;

public final class ContextFieldSetters {

    public static void setHost(BottomSheetAddToPlaylist target, AppConfig value) {
        target.config = value;
        return;
    }

    public static void setSession(BottomSheetAddToPlaylist target, ImageManager value) {
        target.imageManager = value;
        return;
    }

    public static void setContextInfo(BottomSheetAddToPlaylist target, AddToPlaylistPresenter value) {
        target.presenter = value;
        return;
    }
}
