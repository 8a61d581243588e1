package io.deedo.deedomusic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import backend.BackendServer;

/**
 * Makes the Robolectric host look like the phone the app runs on: the app installed (Robolectric
 * knows no install source for it), and the backend stand-in listening where the app's settings
 * point (http://127.0.0.1:18080). Google Play services: see ShadowProviderInstaller.
 */
public final class TestDevice {

    private TestDevice() {
    }

    public static void prepare(Application app) {
        BackendServer.start(18080);
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), null, null);
    }
}
