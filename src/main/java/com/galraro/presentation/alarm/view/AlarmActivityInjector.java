/*
 * Static helper that assigns the given AlarmsPresenter to an AlarmActivity's presenter field,
 * replacing any earlier value without checks.
 */
package com.galraro.presentation.alarm.view;

import app.alarm.presenter.AlarmsPresenter;

public final class AlarmActivityInjector {
    public static void injectAlarmPresenter(AlarmActivity instance,
            AlarmsPresenter alarmPresenter) {
        instance.presenter = alarmPresenter;
    }
}
