/*
 * Four static setters each store one dependency in a field of a BottomSheetSharePicker; none of
 * them sets a Gson. setQueueController writes the presenter field with a ShareProductPresenter.
 */
package app.bottomsheet.view;

import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;
import app.library.search.ShareProductPresenter;
import app.core.common.image.ImageManager;

public final class SharePickerModule {
    /**
     * Nothing is checked: arguments are stored as passed, and a null instance throws
     * NullPointerException.
     */
    public static void setCommonConfig(BottomSheetSharePicker instance, Analytics commonConfig) {
        instance.analytics = commonConfig;
    }

    public static void setAppSettings(BottomSheetSharePicker instance, AppConfig appSettings) {
        instance.config = appSettings;
    }

    public static void setNetworkClient(BottomSheetSharePicker instance, ImageManager networkClient) {
        instance.imageManager = networkClient;
    }

    public static void setQueueController(BottomSheetSharePicker instance, ShareProductPresenter queueController) {
        instance.presenter = queueController;
    }
}
