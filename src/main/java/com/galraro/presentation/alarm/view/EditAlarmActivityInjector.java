/*
 * Static helper that stores a TrackPickerPresenter, passed as editAlarmPresenter, in an
 * EditAlarmActivity's presenter field; a null is stored unchanged.
 */
package com.galraro.presentation.alarm.view;

import app.alarm.presenter.TrackPickerPresenter;

public final class EditAlarmActivityInjector {
    public static void injectEditAlarmPresenter(EditAlarmActivity instance,
            TrackPickerPresenter editAlarmPresenter) {
        instance.presenter = editAlarmPresenter;
    }
}
