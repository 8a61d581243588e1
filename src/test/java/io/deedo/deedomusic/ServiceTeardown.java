package io.deedo.deedomusic;

import android.app.Service;

import com.bumptech.glide.Glide;
import com.galraro.service.music.MusicPlayerServiceImpl;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.shadows.ShadowService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * On a phone an app's services end with the app. On this host each test is an app of its own, but
 * the services a test created live on: the music service's progress timer (a thread of its own)
 * would go on updating its media session, whose callbacks then reach a finished app in a later
 * test. This shadow of Service notes each service created and, when the test ends, ends the
 * music service (its own onDestroy: the player paused, the progress timer stopped), stops its
 * buffering timer and releases its session, as the end of its process would; what the ended
 * test's sessions still set reaches no controller. Then it waits until the background work the
 * test's app started is done (see {@link #awaitBackgroundWork()}), so that nothing of one test runs
 * in the next. Named in robolectric.properties; its {@link Provider} has Robolectric call
 * {@link #reset()} when a test ends.
 */
@Implements(Service.class)
public class ServiceTeardown extends ShadowService {

    private static final List<Service> created = new ArrayList<>();

    @RealObject
    private Service service;

    /**
     * Schedulers.io() for the test's app (see {@link Provider}): an unbounded pool of threads, as
     * RxJava's, that counts the app's io work (its HTTP calls among it) from when it is scheduled
     * until it has run. {@code TestGraph.quiet} waits on it too.
     */
    static final AtomicInteger ioWork = new AtomicInteger();
    private static final ExecutorService ioThreads = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "app io");
        thread.setDaemon(true);
        return thread;
    });
    private static final Scheduler io = Schedulers.from(task -> {
        ioWork.incrementAndGet();
        ioThreads.execute(() -> {
            try {
                task.run();
            } finally {
                ioWork.decrementAndGet();
            }
        });
    }, true);

    @Implementation
    protected void onCreate() {
        synchronized (created) {
            created.add(service);
        }
    }

    public static void reset() {
        MediaSessionRelay.forgetControllers();
        List<Service> services;
        synchronized (created) {
            services = new ArrayList<>(created);
            created.clear();
        }
        for (Service service : services) {
            if (service instanceof MusicPlayerServiceImpl) {
                MusicPlayerServiceImpl player = (MusicPlayerServiceImpl) service;
                try {
                    player.onDestroy();
                    Field bufferTimer = MusicPlayerServiceImpl.class.getDeclaredField("bufferTimer");
                    bufferTimer.setAccessible(true);
                    Future<?> timer = (Future<?>) bufferTimer.get(player);
                    if (timer != null) timer.cancel(true);
                    player.getMediaSession().release();
                } catch (RuntimeException | ReflectiveOperationException ignored) {
                    // a service whose test failed half-way may not have all its parts
                }
            }
        }
        awaitBackgroundWork();
    }

    /**
     * Waits (at most half a minute) until the background work of the test's app is done: its io
     * work (HTTP calls answered and the answers handed to the main thread), the media loads of its
     * players and the tasks its java.util.Timers still have to run; what they handed the main
     * thread is cleared with its looper. Glide ends as with its process, once its loads are done.
     */
    private static void awaitBackgroundWork() {
        long deadline = System.currentTimeMillis() + 30_000;
        while (backgroundWork() && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        Glide.tearDown();
    }

    /** The player stand-in names its loader threads; a Timer's thread waits without a time limit only when it has no task. */
    private static boolean backgroundWork() {
        if (ioWork.get() > 0) {
            return true;
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("stand-in media loader")
                    || thread.getName().startsWith("Timer-") && thread.getState() != Thread.State.WAITING) {
                return true;
            }
        }
        return false;
    }

    /**
     * Robolectric resets static state through its ShadowProviders (this one is named in
     * META-INF/services), in the order of their names: this one comes before the framework's
     * (org.robolectric.Shadows), so what the ending services post to the main thread is cleared
     * with its looper.
     */
    public static final class Provider implements ShadowProvider {

        /** Robolectric makes its providers with the sandbox, before a test's app takes Schedulers.io() for its graph. */
        public Provider() {
            RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        }

        @Override
        public void reset(ClassTracker classTracker) {
            ServiceTeardown.reset();
        }

        @Override
        public String[] getProvidedPackageNames() {
            return new String[0];
        }

        @Override
        public Collection<Map.Entry<String, String>> getShadows() {
            return Collections.emptyList();
        }
    }
}
