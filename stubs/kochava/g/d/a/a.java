// Stand-in for the Kochava consent SDK's public facade, under the obfuscated name the app calls
// (g.d.a.a; its real name is not known). It starts the consent controller in app/consent and hands
// on the app's identities, the status listener and the US-privacy (CCPA) controls to it.
package g.d.a;

import android.content.Context;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

import app.consent.controller.ConsentApi;
import app.consent.controller.ConsentController;
import app.consent.controller.ConsentSettings;
import app.consent.usprivacy.UsPrivacyApi;
import app.consent.usprivacy.UsPrivacyController;
import app.sdk.consent.state.ConsentStatusListener;
import com.kochava.core.json.internal.e_2;
import io.deedo.deedomusic.R;

public final class a {

    private static final a instance = new a();

    private final Object lock = new Object();
    private final UsPrivacyController usPrivacy = UsPrivacyController.create(lock);
    private final Map<String, String> identities = new LinkedHashMap<>();
    private ConsentStatusListener listener;
    private ConsentApi controller;

    private a() {
    }

    /** The single instance. */
    public static a a() {
        return instance;
    }

    /** Starts the SDK once: the controller reads its config from the consent config address. */
    public void g(Context context) {
        synchronized (lock) {
            if (controller != null) return;
            Context app = context.getApplicationContext();
            controller = ConsentController.create(ConsentSettings.create(app,
                    app.getString(R.string.kochava_tracking_id),
                    "android",
                    app.getApplicationInfo().loadLabel(app.getPackageManager()).toString(),
                    e_2.y(),
                    Uri.parse(app.getString(R.string.consent_config_url))));
            for (Map.Entry<String, String> identity : identities.entrySet()) {
                controller.addIdentity(identity.getKey(), identity.getValue());
            }
            if (listener != null) controller.setListener(listener);
            usPrivacy.setController(controller);
        }
    }

    /** Sets the status listener; it hears the status as soon as the controller has one. */
    public void b(ConsentStatusListener listener) {
        synchronized (lock) {
            this.listener = listener;
            if (controller != null) controller.setListener(listener);
        }
    }

    /** Adds (or replaces) an identity of the given type, e.g. a device or user id. */
    public void e(String type, String value) {
        synchronized (lock) {
            identities.put(type, value);
            if (controller != null) controller.addIdentity(type, value);
        }
    }

    /** Removes the identity of the given type. */
    public void f(String type) {
        synchronized (lock) {
            identities.remove(type);
            if (controller != null) controller.removeIdentity(type);
        }
    }

    /** The US-privacy (CCPA) controls. */
    public UsPrivacyApi h() {
        return usPrivacy;
    }
}
