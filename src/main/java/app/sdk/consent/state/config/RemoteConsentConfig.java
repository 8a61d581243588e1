/*
 * Consent configuration as received from the server and stored in the profile. fromJson builds it
 * and falls back to a default instance on parse errors; withReadyAndTimestamp is the path
 * ConsentConfigJob uses after a successful fetch. The nested refresh window, networking and audit
 * sections are declared as interfaces, with their implementing classes named in @ConfigField.
 * getStatus and getCcpa build new objects from modes and host on each call.
 */
package app.sdk.consent.state.config;

import app.sdk.consent.state.ConsentStatus;
import app.sdk.consent.state.ConsentStatusReader;
import field.annotation.ConfigField;
import field.annotation.Marker;
import app.util.TimeUtil;
import com.kochava.core.json.internal.JsonException;
import com.kochava.core.json.internal.a;
import com.kochava.core.json.internal.b;
import com.kochava.core.json.internal.e_2;
import com.kochava.core.json.internal.f_2;
import com.kochava.core.json.internal.g_2;

public final class RemoteConsentConfig
    implements ConsentConfig
{
    /**
     * Key of the host data section that getCcpa parses into a PrivacyDialog.
     */
    @Marker
    public static final String ccpaKey = "ccpa";


    /**
     * True immediately upon a successful config fetch.
     */
    @ConfigField(key = "ready")
    private final boolean ready;

    /**
     * The last received time in epoch milliseconds.
     */
    @ConfigField(key = "received_time_millis")
    private final long receivedTimeMillis;

    /**
     * The auth token sent with requests.
     */
    @ConfigField(key = "token")
    private final String token;

    /**
     * The timed config refresh window for consent.
     */
    @ConfigField(interfaceImplType = RefreshWindowImpl.class, key = "config")
    private final RefreshWindow config;

    /**
     * The networking config.
     */
    @ConfigField(interfaceImplType = NetworkingConfigImpl.class, key = "networking")
    private final NetworkingConfig networking;

    /**
     * The audit tracking settings.
     */
    @ConfigField(interfaceImplType = AuditSettingsImpl.class, key = "audit")
    private final AuditSettings audit;

    /**
     * The current set of applicable modes.
     */
    @ConfigField(key = "modes")
    private final b modes;

    /**
     * The current host data.
     */
    @ConfigField(key = "host")
    private final f_2 host;


    /**
     * On JsonException the stack trace is printed and a default instance is returned instead of
     * throwing.
     */
    public static ConsentConfig fromJson(f_2 json)
    {
        try {
            return g_2.i(json, RemoteConsentConfig.class);
        } catch (JsonException exception) {
            exception.printStackTrace();
            return new RemoteConsentConfig();
        }
    }

    public static ConsentConfig withReadyAndTimestamp(f_2 json)
    {
        // The "ready" key and the current time under "received_time_millis" are handed to the
        // caller's json before fromJson reads it; ConsentConfigJob.isReady measures its refresh
        // windows from that time.
        json.p("ready", true);
        json.b("received_time_millis", TimeUtil.currentTimeMillis());

        return fromJson(json);
    }


    /**
     * Defaults: not ready, a receive time of 0 and an empty token. A zero receive time means
     * ConsentConfigJob's windows have already passed, so a fetch is due, and it keeps
     * AuditQueueSendJob from starting.
     */
    private RemoteConsentConfig()
    {
        ready = false;
        receivedTimeMillis = 0;
        token = "";
        config = RefreshWindowImpl.create();
        networking = NetworkingConfigImpl.create();
        audit = AuditSettingsImpl.create();
        modes = a.c();
        host = e_2.y();
    }


    @Override
    public final String getToken()
    {
        return token;
    }

    @Override
    public final RefreshWindow getConfig()
    {
        return config;
    }

    @Override
    public final f_2 toJson()
    {
        try {
            return g_2.j(this);
        } catch (JsonException ignored) {
            return e_2.y();
        }
    }

    @Override
    public final long getReceivedTimeMillis()
    {
        return receivedTimeMillis;
    }

    @Override
    public final ConsentStatusReader getStatus()
    {
        // Builds a new ConsentStatus on each call from the current ready flag, modes and host.
        return ConsentStatus.create(ready, modes, host);
    }

    @Override
    public final AuditSettings getAudit()
    {
        return audit;
    }

    @Override
    public final PrivacyDialog getCcpa()
    {
        // Parses the "ccpa" section of host again on every call; if parsing fails, the result is
        // the all-default dialog.
        return PrivacyDialogConfig.fromJson(host.e(ccpaKey, true));
    }

    @Override
    public final boolean isReady()
    {
        return ready;
    }

    @Override
    public final b getModes()
    {
        return modes;
    }
}
