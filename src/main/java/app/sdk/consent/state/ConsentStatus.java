/*
 * Snapshot of consent state (ready flag, modes and host data) that RemoteConsentConfig.getStatus
 * builds and that listeners read through ConsentStatusReader. create is the only way in, and it
 * hands the constructor modes.a() and hosts.a() rather than the caller's own objects. toJson and
 * toString render the three values under "ready", "modes" and "host".
 */
package app.sdk.consent.state;

import com.kochava.core.json.internal.b;
import com.kochava.core.json.internal.e_2;
import com.kochava.core.json.internal.f_2;

public final class ConsentStatus
        implements ConsentStatusReader
{
    /**
     * The current ready status.
     */
    private final boolean ready;

    /**
     * The current set of applicable modes.
     */
    private final b modes;

    /**
     * The current host data.
     */
    private final f_2 host;


    /**
     * Returns the reader type, so callers see only isReady and hasMode; toJson is reachable only
     * on the concrete class.
     */
    public static ConsentStatusReader create(
            boolean ready,
            b modes,
            f_2 hosts
    )
    {
        return new ConsentStatus(
                ready,
                modes.a(),
                hosts.a()
        );
    }


    private ConsentStatus(
            boolean ready,
            b modes,
            f_2 hosts
    )
    {
        this.ready = ready;
        this.modes = modes;
        this.host = hosts;
    }


    @Override
    public final boolean hasMode(String mode)
    {
        // A null mode is answered false without consulting modes.
        if (mode == null) {
            return false;
        }
        return modes.contains(mode);
    }

    @Override
    public final boolean isReady()
    {
        return ready;
    }


    public final f_2 toJson()
    {
        final f_2 event = e_2.y();
        event.p("ready", ready);
        event.k("modes", modes);
        event.g("host", host);
        return event;
    }

    @Override
    public final String toString()
    {
        return toJson().toString();
    }
}
