package io.deedo.deedomusic;

import android.app.Service;

import com.galraro.service.music.MusicPlayerServiceImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowService;

import java.util.ArrayList;
import java.util.List;

/**
 * On a phone an app's services end with the app. On this host each test is an app of its own, but
 * the services a test created live on: the music service's progress timer (a thread of its own)
 * would go on updating its media session, whose callbacks then reach a finished app in a later
 * test. This shadow of Service notes each service created and, when the test ends, stops the
 * music service's timers and releases its session, as the end of its process would. Named in
 * robolectric.properties.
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

    @Resetter
    public static void reset() {
        List<Service> services;
        synchronized (created) {
            services = new ArrayList<>(created);
            created.clear();
        }
        for (Service service : services) {
            if (service instanceof MusicPlayerServiceImpl) {
                MusicPlayerServiceImpl player = (MusicPlayerServiceImpl) service;
                try {
                    player.stopAndClear();
                    player.getMediaSession().release();
                } catch (RuntimeException ignored) {
                    // a service whose test failed half-way may not have all its parts
                }
            }
        }
    }
}
