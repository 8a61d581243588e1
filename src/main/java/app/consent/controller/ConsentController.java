/*
 * Coordinates consent state by building one dispatcher, lifecycle tracker, profile store, US
 * privacy manager and worker, then driving two jobs: a consent config job and an audit queue send
 * job. Work begins when the profile finishes loading: onLoadComplete listens to the audit queue,
 * starts the manager and starts the config job. Audit sending is tried when the config job
 * finishes, when an entry is added to the queue, and when the app leaves the foreground, but it
 * only starts once the config job reports completed. Status changes are posted to the registered
 * listener on the worker thread. Every ConsentApi method and most callbacks synchronize on this
 * instance, which the collaborators call back into.
 */
package app.consent.controller;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.consent.logging.ConsentLoggerProvider;
import app.consent.profile.ConsentProfileApi;
import app.consent.profile.ConsentProfileStore;
import app.sdk.consent.state.ConsentStatusListener;
import app.sdk.consent.state.ConsentStatusReader;
import app.sdk.consent.state.config.ConsentConfig;
import app.sdk.consent.state.config.ConsentConfigJob;
import app.sdk.consent.state.config.ConsentConfigListener;
import app.sdk.consent.state.config.PrivacyDialog;
import app.consent.ui.ConsentDialogFactory;
import app.consent.ui.ConsentDialogView;
import app.consent.usprivacy.UsPrivacyApi;
import app.consent.usprivacy.UsPrivacyManager;
import app.consent.usprivacy.UsPrivacyStore;
import app.consent.worker.ConsentWorker;
import app.consent.worker.ConsentWorkerApi;
import app.lifecycle.ActivityLifecycleListener;
import app.lifecycle.LifecycleMarker;
import app.lifecycle.LifecycleTracker;
import app.loader.LoadListener;
import app.storage.queue.QueueEvent;
import com.kochava.consent.dialog.DialogNotReadyException;
import com.kochava.core.json.internal.f_2;
import consent.audit.AuditQueue;
import consent.audit.AuditQueueListener;
import consent.audit.AuditQueueSendJob;
import core.task.dispatch.Dispatcher;
import core.task.dispatch.ErrorHandler;
import core.task.dispatch.TaskDispatcher;
import core.task.runner.ThreadType;
import log.core.Logger;
import task.job.Job;
import task.job.JobContext;
import task.job.JobListener;

public final class ConsentController
        implements ConsentApi,
        JobListener,
        ActivityLifecycleListener,
        ConsentConfigListener,
        AuditQueueListener,
        LoadListener,
        ErrorHandler {

    @NonNull
    private static final Logger logger = ConsentLoggerProvider.getInstance().createLogger("Consent", "Controller");

    /**
     * The constructor is private, so this is the way in from outside. It returns the narrower
     * ConsentApi type.
     */
    @NonNull
    public static ConsentApi create(@NonNull final ConsentSettingsSource settings) {
        return new ConsentController(settings);
    }

    /**
     * Stays null until setListener runs. While it is null, notifyListener drops status updates.
     */
    @Nullable
    private ConsentStatusListener listener = null;

    /**
     * Created with this controller as its ErrorHandler, so handleError receives its errors. It is
     * shared by every collaborator built in the constructor.
     */
    @NonNull
    private final Dispatcher executor;
    @NonNull
    private final LifecycleMarker consentStore;
    @NonNull
    private final ConsentProfileApi profile;
    @NonNull
    private final UsPrivacyStore modeController;

    @NonNull
    private final ConsentSettingsSource settings;

    @NonNull
    private final ConsentWorkerApi worker;
    @NonNull
    private final Job consentTask;
    @NonNull
    private final Job auditTask;

    /**
     * Collaborators are built in dependency order: the profile store feeds the privacy manager and
     * the worker, and both jobs take the worker. Doing this inside a block synchronized on this
     * means a callback arriving from another thread during construction waits for the lock until
     * every final field is set.
     */
    private ConsentController(@NonNull final ConsentSettingsSource settings) {
        synchronized (this) {
            this.settings = settings;

            executor = TaskDispatcher.create(this);
            // This controller is the lifecycle listener, so foreground changes arrive in
            // onForegroundChanged.
            consentStore = LifecycleTracker.create(settings.getContext(), executor, this);
            // Creating the profile store starts its load. When loading ends, onLoadComplete is
            // called back on this controller.
            profile = ConsentProfileStore.create(settings.getContext(), executor, this);
            modeController = UsPrivacyManager.create(profile, settings);

            // The worker takes this controller as its JobListener, so onFinished hears from both
            // jobs built on it below.
            worker = ConsentWorker.create(settings.getContext(), executor, ThreadType.Worker, consentStore, this, profile, settings);
            // Passing this as the second argument makes config changes arrive in onConfigUpdated.
            consentTask = ConsentConfigJob.create(worker, this);
            auditTask = AuditQueueSendJob.create(worker);
        }
    }

    /**
     * Gives the listener a status one way or another. It starts the config job when it can. When
     * the job cannot start, it posts the stored config status right away. It does nothing before
     * the profile has loaded or while the job is already running.
     */
    private void refreshConsentTask() {
        // This check comes first because profile.getConfig below calls waitUntilReady before
        // returning.
        if (!profile.isLoaded()) {
            // Not ready
            return;
        }

        if (consentTask.isStarted()) {
            // Already running
            return;
        }

        if (consentTask.canStart()) {
            consentTask.start();

        } else {
            // Task can't start
            notifyListener(profile.getConfig().getStatus());
        }
    }

    /**
     * The listener is copied into a local, so the posted Runnable calls the listener that was set
     * when this ran, even if setListener replaces it later. The callback runs on the worker
     * thread, outside this lock.
     */
    private void notifyListener(@Nullable final ConsentStatusReader status) {
        final ConsentStatusListener currentListener = listener;
        if (currentListener == null) {
            return;
        }

        executor.postToWorker(new Runnable() {
            @Override
            public void run() {
                currentListener.onStatusChanged(status);
            }
        });
    }

    /**
     * Audit sending is held back until the config job reports completed, and even then it starts
     * only if the audit job's canStart allows it.
     */
    private void maybeStartAuditTask() {
        if (!consentTask.isCompleted()) {
            return;
        }

        if (auditTask.canStart()) {
            auditTask.start();
        }
    }

    //region Config Methods

    @Override
    @NonNull
    @SuppressWarnings("SynchronizedOnLocalVariableOrMethodParameter")
    public synchronized f_2 getConfig() {
        return settings.getConfig();
    }

    //endregion

    //region LoadListener

    @Override
    @SuppressWarnings("SynchronizedOnLocalVariableOrMethodParameter")
    public synchronized void onLoadComplete() {
        // The audit queue listener is registered here, not in the constructor, because
        // getAuditQueue waits for the load that has just ended.
        logger.debug("onProfileLoaded");

        // Listen for audit queue changes to check sending
        profile.getAuditQueue().addListener(this);

        modeController.start();

        // Start the job
        consentTask.start();
        // If start() left the job running, this returns at the isStarted check. Otherwise it
        // starts the job itself or posts the stored status.
        refreshConsentTask();
    }

    //endregion

    //region ErrorHandler

    @Override
    public void handleError(@NonNull final Thread thread, @NonNull final Throwable throwable) {
        // The error is logged, with the thread name first, and is not rethrown.
        logger.error("UncaughtException: " + thread.getName());
        logger.error(throwable);
    }

    //endregion

    //region ActivityLifecycleListener

    @Override
    public void onActivityResumed(@NonNull final Activity activity) {

    }

    /**
     * Coming to the foreground reruns the config job when canStart allows. Going to the background
     * tries to send the audit queue.
     */
    @Override
    @SuppressWarnings("SynchronizedOnLocalVariableOrMethodParameter")
    public synchronized void onForegroundChanged(final boolean isForeground) {
        if (isForeground) {
            if (consentTask.canStart()) {
                consentTask.start();
            }
        } else {
            // attempt to send the audit queue
            maybeStartAuditTask();
        }
    }

    //endregion

    //region AuditQueueListener

    @Override
    @SuppressWarnings("SynchronizedOnLocalVariableOrMethodParameter")
    public synchronized void onQueueChanged(@NonNull final AuditQueue queue, @NonNull final QueueEvent event) {
        // Validate event
        if (event != QueueEvent.Add) {
            return;
        }

        // Only Add events reach this point, and the send still waits for the config job to have
        // completed.
        maybeStartAuditTask();
    }

    //endregion

    //region ConsentConfigListener

    @Override
    @SuppressWarnings("SynchronizedOnLocalVariableOrMethodParameter")
    public synchronized void onConfigUpdated(@NonNull final ConsentConfig oldConfig, @NonNull final ConsentConfig newConfig) {
        // Modes are compared with equals. An audit entry is recorded only when the old and new
        // modes differ.
        if (!oldConfig.getModes().equals(newConfig.getModes())) {
            modeController.recordAuditEntry("Updated Modes", true);
        }

        // If auditing is disabled, clear the audit queue
        if (!newConfig.getAudit().isEnabled()) {
            profile.getAuditQueue().clear();
        }

        // The listener hears the new status on every update, including updates where the modes did
        // not change.
        notifyListener(newConfig.getStatus());
    }

    //endregion

    //region JobListener

    @Override
    @SuppressWarnings("SynchronizedOnLocalVariableOrMethodParameter")
    public synchronized void onFinished(@NonNull final Job job, final boolean didStartNow) {
        // Both jobs report here, and the check is by identity. Only the config job's finish can
        // start audit sending, so a finished audit job does not restart itself here.
        if (job == consentTask) {
            maybeStartAuditTask();
        }
    }

    //endregion

    //region ConsentApi

    @Override
    @SuppressWarnings("SynchronizedOnLocalVariableOrMethodParameter")
    public synchronized void setListener(@NonNull final ConsentStatusListener listener) {
        // Any previous listener is replaced. refreshConsentTask then either starts the config job
        // or posts the stored status to this new listener.
        this.listener = listener;

        // Send out current status
        refreshConsentTask();
    }

    @Override
    @SuppressWarnings("SynchronizedOnLocalVariableOrMethodParameter")
    public synchronized void addIdentity(@NonNull final String type, @NonNull final String value) {
        // Acts on the f_2 instance held by settings, the same instance getConfig returns to
        // callers.
        settings.getConfig().c(type, value);
    }

    @Override
    @SuppressWarnings("SynchronizedOnLocalVariableOrMethodParameter")
    public synchronized void removeIdentity(@NonNull final String type) {
        settings.getConfig().u(type);

        // The info log fires when length() on that same instance is 0 after u has run. The removal
        // goes ahead whether or not the log fires.
        if (settings.getConfig().length() == 0) {
            logger.info("All identities have been removed, register another identity for full functionality.");
        }
    }

    @Override
    @SuppressWarnings("SynchronizedOnLocalVariableOrMethodParameter")
    public synchronized void setUsPrivacyString(@NonNull final String usPrivacyString) {
        // The string goes to the privacy manager, which was built over the profile, rather than
        // straight into the profile.
        modeController.setString(usPrivacyString);
    }

    @Override
    @NonNull
    @SuppressWarnings("SynchronizedOnLocalVariableOrMethodParameter")
    public synchronized String getConsentString() {
        return modeController.getString();
    }

    /**
     * Two checks come before the dialog is built, and each throws DialogNotReadyException: the
     * profile config must be ready, then its CCPA dialog must be valid. Each profile.getConfig
     * call first runs waitUntilReady.
     */
    @NonNull
    @Override
    @SuppressWarnings("SynchronizedOnLocalVariableOrMethodParameter")
    public synchronized ConsentDialogFactory buildDialog(@NonNull final Context context,
                                                         @NonNull final UsPrivacyApi usPrivacy) throws DialogNotReadyException {
        if (!profile.getConfig().isReady()) {
            throw new DialogNotReadyException("Config not ready");
        }

        final PrivacyDialog theDialog = profile.getConfig().getCcpa();

        if (!theDialog.isValid()) {
            throw new DialogNotReadyException("CCPA object invalid");
        }

        // The dialog gets a fresh JobContext on the IO thread type. It shares this controller's
        // executor and lifecycle marker and has this controller as its listener.
        return ConsentDialogView.create(context, usPrivacy,
                new JobContext(settings.getContext(), executor, ThreadType.IO, consentStore, this), theDialog);
    }

    //endregion
}
