package io.deedo.deedomusic;

import android.app.Service;

import com.galraro.service.music.MusicPlayerServiceImpl;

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
import java.util.concurrent.Future;

/**
 * On a phone an app's services end with the app. On this host each test is an app of its own, but
 * the services a test created live on: the music service's progress timer (a thread of its own)
 * would go on updating its media session, whose callbacks then reach a finished app in a later
 * test. This shadow of Service notes each service created and, when the test ends, ends the
 * music service (its own onDestroy: the player paused, the progress timer stopped), stops its
 * buffering timer and releases its session, as the end of its process would; what the ended
 * test's sessions still set reaches no controller. Named in robolectric.properties; its
 * {@link Provider} has Robolectric call {@link #reset()} when a test ends.
 */
@Implements(Service.class)
public class ServiceTeardown extends ShadowService {

    private static final List<Service> created = new ArrayList<>();

    @RealObject
    private Service service;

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
    }

    /**
     * Robolectric resets static state through its ShadowProviders (this one is named in
     * META-INF/services), in the order of their names: this one comes before the framework's
     * (org.robolectric.Shadows), so what the ending services post to the main thread is cleared
     * with its looper.
     */
    public static final class Provider implements ShadowProvider {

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
