/*
 * Resolves one activity, from the start.activity property or the package's launcher entry, and
 * builds it through its whole start-up. It then alternates settle() with starting the next
 * activity the app asked for, so the last screen reached is the one reported. dump() walks that
 * screen's views, and those of the latest showing dialog, writing one line per on-screen text or
 * description. The same decor view is then drawn into a bitmap and written as a PNG.
 */
package io.deedo.deedomusic;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * "Start" the app: start the backend stand-in on this machine (http://127.0.0.1:18080, where the
 * app's settings point), launch its launcher activity (or -Dstart.activity=fully.qualified.Name)
 * the way a tap on the icon would, print every visible text on the screen, and save it as
 * target/screenshots/start.png.
 *
 *   mvn -q test -Dtest=StartScreen
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartScreen {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestDevice.prepare(app);
        Intent intent;
        String forced = System.getProperty("start.activity");
        // An empty property counts as unset and falls back to the launcher intent.
        if (forced != null && !forced.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).setClassName(app, forced);
        } else {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        assertNotNull("no launcher activity in AndroidManifest.xml", intent);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());

        // setup() takes the activity through create, start, resume and making it visible, so it is
        // laid out before settling.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // The app works on: requests to the backend, timers, and the activities it starts, which
        // Robolectric only records: start each as the system would, until the app settles.
        settle();
        // Twelve hops bound a chain of screens that keep starting one another; the loop ends
        // earlier when no start is recorded or the intent names no component.
        for (int hop = 0; hop < 12; hop++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("== started: " + next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> nextClass =
                    (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(nextClass, next).setup().get();
            cls = nextClass;
            settle();
        }

        // With the configured qualifiers the screen is 411x891 dp at density 3, that is 1233x2673
        // px.
        View root = activity.getWindow().getDecorView();
        StringBuilder out = new StringBuilder();
        out.append("== ").append(cls.getName()).append(" (").append(root.getWidth()).append('x')
                .append(root.getHeight()).append(") ==\n");
        dump(root, out);
        // Only the most recent dialog is dumped, and only while it still shows.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("== dialog ==\n");
            dump(dialog.getWindow().getDecorView(), out);
        }
        System.out.print(out);

        // createBitmap throws for a width or height of 0, so the root must have been laid out by
        // now.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap is fully transparent; white fills the spots the views leave
        // undrawn.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/start.png");
        png.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    /** Lets about 4 s of app time pass, while the backend and background threads really run. */
    private static void settle() throws InterruptedException {
        // 40 rounds give 40 x 100 ms = 4 s of looper time but only 40 x 25 ms = 1 s of real sleep
        // for the server and worker threads.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void dump(View view, StringBuilder out) {
        // isShown is false when the view or any ancestor is not visible, which prunes the whole
        // subtree.
        if (!view.isShown()) {
            return;
        }
        Rect r = new Rect();
        boolean onScreen = view.getGlobalVisibleRect(r);
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        CharSequence desc = view.getContentDescription();
        // Text wins over the content description, and a view is listed only when part of it is on
        // screen; a TextView at (0,0)-(100,50) prints its class, [0,0][100,50] and the text in
        // quotes.
        if (onScreen && text != null && text.length() > 0) {
            out.append(String.format("%-28s %-22s \"%s\"%n", view.getClass().getSimpleName(), r.toShortString(), text));
        } else if (onScreen && desc != null && desc.length() > 0) {
            out.append(String.format("%-28s %-22s [%s]%n", view.getClass().getSimpleName(), r.toShortString(), desc));
        }
        // Children of an off-screen or textless group are still visited; only hidden views end the
        // walk.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), out);
            }
        }
    }
}
