package app.sdk.consent.state.config;

import app.sdk.consent.state.ConsentStatusReader;
import com.kochava.core.json.internal.b;
import com.kochava.core.json.internal.f_2;

/**
 * Contract for a consent configuration: refresh window, auth token, receive time, readiness,
 * modes, derived status, audit settings, the CCPA dialog and its JSON form.
 */
public interface ConsentConfig
{
    f_2 toJson();

    RefreshWindow getConfig();

    String getToken();

    long getReceivedTimeMillis();

    boolean isReady();

    b getModes();

    ConsentStatusReader getStatus();

    AuditSettings getAudit();

    PrivacyDialog getCcpa();
}
