/*
 * Fills the analytics, config and presenter fields of a PlaylistSettingSheet from outside, one
 * setter per field, each a plain assignment that overwrites whatever the field held.
 */
package app.bottomsheet.view;

import app.library.search.PlaylistSettingsPresenter;
import com.galraro.application.config.AppConfig;
import com.galraro.common.Analytics;

public final class HostFieldSetters {
    public static void setSettings(PlaylistSettingSheet target, Analytics value) {
        target.analytics = value;
    }

    public static void setHost(PlaylistSettingSheet target, AppConfig value) {
        target.config = value;
    }

    public static void setItemState(PlaylistSettingSheet target, PlaylistSettingsPresenter value) {
        target.presenter = value;
    }
}
