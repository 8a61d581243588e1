/*
 * Background job that fetches the consent configuration from the server and stores it in the
 * profile. isReady uses the stored receive time and the refresh window to decide whether a fetch
 * is due. doWork builds a ConsentConfigRequest from the worker's settings and sends it with the
 * old config's token. On success it parses the response into a RemoteConsentConfig, saves that to
 * the profile, and passes the old and new configs to the listener.
 */
package app.sdk.consent.state.config;

import app.consent.logging.ConsentLoggerProvider;
import app.consent.profile.ConsentProfileApi;
import app.consent.controller.ConsentSettingsSource;
import app.consent.worker.ConsentWorkerApi;
import app.consent.worker.ConsentWorkerBase;
import log.core.Logger;
import app.json.JsonResult;
import task.job.Job;
import app.util.TimeUtil;
import com.kochava.core.task.action.internal.TaskFailedException;

import java.util.Locale;

public final class ConsentConfigJob
        extends ConsentWorkerBase
{
    private static final Logger logger = ConsentLoggerProvider.getInstance().createLogger("Consent", "JobConfig");


    public static Job create(ConsentWorkerApi worker, ConsentConfigListener listener)
    {
        return new ConsentConfigJob(worker, listener);
    }


    /**
     * Set only after this instance completes a successful fetch; volatile, so the write in doWork
     * is visible to later isReady calls on any thread. Because it starts false, the first check
     * after the minimum window has passed always asks for a fetch.
     */
    private volatile boolean fetched = false;
    private final ConsentConfigListener listener;


    private ConsentConfigJob(ConsentWorkerApi worker, ConsentConfigListener listener)
    {
        super(worker);
        this.listener = listener;
    }


    /**
     * Joins the default locale's language and country, e.g. "en" and "US" give "en-US"; a locale
     * with no country gives "en-".
     */
    private String localeTag()
    {
        return Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
    }


    @Override
    protected final boolean isReady()
    {
        final ConsentConfig config = worker.getProfile().getConfig();

        // Time of last successful communication
        final long received = config.getReceivedTimeMillis();

        // The time window within which we will not retry
        final long wait = config.getConfig().getMinimum();

        // The time window after which we will force a retry
        final long force = config.getConfig().getMaximum();

        final long now = TimeUtil.currentTimeMillis();

        // Example with the 600 s minimum and 3600 s maximum of the default window, received at
        // 1,000,000 ms: at now 1,300,000 the sum 1,600,000 exceeds now, so there is no fetch; at
        // 2,000,000 a fetch happens only if fetched is false; at 5,000,000 both windows have
        // passed and it fetches.
        if ((received + wait) > now) {
            logger.debug("isJobNeedsToStart: false, within minimum refresh");
            return false;
        }

        // Within the maximum window only refetch if nothing was fetched yet
        if ((received + force) > now && fetched) {
            logger.debug("isJobNeedsToStart: false, within maximum refresh");
            return false;
        }

        logger.debug("isJobNeedsToStart: true");
        return true;
    }

    @Override
    protected final long getDelay()
    {
        return 0;
    }

    @Override
    protected final void doWork() throws TaskFailedException
    {
        final ConsentProfileApi profile = worker.getProfile();
        final ConsentConfig oldConfig = profile.getConfig();

        final ConsentSettingsSource settings = worker.getConfig();
        final ConsentRequest request = ConsentConfigRequest.create(
                settings.getAppName(),
                settings.getPlatform(),
                settings.getAppId(),
                localeTag(),
                settings.getConfig()
        );

        final JsonResult result = request.send(worker.getContext(), getAttemptCount(), settings.getUri(), oldConfig.getToken());
        logger.debug(result.getPayload());

        // On this branch the stored config, the fetched flag and the listener are left untouched;
        // failAndRetry reschedules with the delay the result carries.
        if (!result.isRetryable()) {
            logger.debug("Transmit failed, retrying");
            failAndRetry(result.getDelay());
            return;
        }

        logger.debug("Transmit succeeded");
        // Parsing marks the config ready and stamps it with the current time, and isReady measures
        // the next refresh from that time.
        final ConsentConfig newConfig = RemoteConsentConfig.withReadyAndTimestamp(result.getJson().a());
        profile.setConfig(newConfig);
        fetched = true;

        // The listener is called after the profile already holds newConfig, so a listener that
        // reads the profile sees the new config.
        listener.onConfigUpdated(oldConfig, newConfig);
    }
}
