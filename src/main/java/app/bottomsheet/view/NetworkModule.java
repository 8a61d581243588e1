/*
 * Five static setters each store one dependency in a field of a BottomSheetProductPicker. A method
 * name does not always match its field: setCommonConfig writes analytics, and setNetworkClient
 * writes imageManager.
 */
package app.bottomsheet.view;

import com.google.gson.Gson;
import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;
import app.library.search.BottomSheetProductPresenter;
import app.core.common.image.ImageManager;

public final class NetworkModule {
    /**
     * Stores the argument as passed, including null; a null instance throws NullPointerException.
     */
    public static void setCommonConfig(BottomSheetProductPicker instance, Analytics commonConfig) {
        instance.analytics = commonConfig;
    }

    public static void setAppSettings(BottomSheetProductPicker instance, AppConfig appSettings) {
        instance.config = appSettings;
    }

    public static void setGson(BottomSheetProductPicker instance, Gson gson) {
        instance.gson = gson;
    }

    public static void setNetworkClient(BottomSheetProductPicker instance, ImageManager networkClient) {
        instance.imageManager = networkClient;
    }

    public static void setPlaybackSource(BottomSheetProductPicker instance, BottomSheetProductPresenter playbackSource) {
        instance.presenter = playbackSource;
    }
}
