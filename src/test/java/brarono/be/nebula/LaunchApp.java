/*
 * Starts the whole app in Robolectric against the local stub backend and reports the screen it
 * settles on. start prepares the device through AppStart, launches the manifest's launcher
 * activity and follows each activity it hands over to. It then prints the visible view tree with
 * dump, saves a PNG of the decor view, and always ends by closing the activities and the backend
 * through AppStart.stop.
 */
package brarono.be.nebula;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stubs.backend.LocalBackend;

/**
 * "Starts the program": runs the local backend of stubs/backend, points the app at it through its
 * BACKEND_SWITCHED_URL setting, starts the launcher activity of the manifest as a device would, follows
 * the activities it starts (the splash screen handing over to the main screen) and prints what the screen shows.
 * Run: mvn -B test -Dtest=LaunchApp -Dsurefire.failIfNoSpecifiedTests=false  (not matched by surefire's default includes, so 'mvn test' skips it)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        LocalBackend backend = LocalBackend.start();
        System.out.println("=== local backend " + backend.baseUrl());
        AppStart.prepare(backend);
        Context ctx = ApplicationProvider.getApplicationContext();
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        if (intent == null) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        Activity activity = null;
        // At most five hops, so activities that keep starting each other cannot loop forever. The
        // loop also ends when an activity starts nothing within 20 s.
        for (int hop = 0; hop < 5 && intent != null && intent.getComponent() != null; hop++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            System.out.println("=== starting " + cls.getName());
            // Robolectric does not launch started activities on its own, so each next intent is
            // built and driven through create, start and resume here.
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            intent = AppStart.awaitNextActivity(activity, Duration.ofSeconds(20));
            // An activity that starts another but does not finish is still in front, so the dump
            // shows it. A splash that finishes after starting the main screen lets the loop go on
            // to the main screen.
            if (intent != null && !activity.isFinishing()) break; // stays on screen
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("=== screen of " + activity.getClass().getName() + " title='" + activity.getTitle() + "'");
        dump(root, "");
        // The launch.screenshot system property overrides the output path. The default is relative
        // to the working directory.
        String png = System.getProperty("launch.screenshot", "target/screen.png");
        try {
            // Bitmap.createBitmap rejects a zero width or height, so an unlaid-out root (0x0)
            // still yields a 1x1 image.
            Bitmap b = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            try (FileOutputStream out = new FileOutputStream(png)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
            System.out.println("=== screenshot " + png + " " + b.getWidth() + "x" + b.getHeight());
        } catch (Throwable t) {
            System.out.println("=== no screenshot: " + t);
        }
        AppStart.stop(backend);
    }

    private static void dump(View v, String indent) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            // Ids without a resource entry, such as generated ones, make getResourceEntryName
            // throw, so their hex value is printed instead.
            try { line.append(" #").append(v.getResources().getResourceEntryName(v.getId())); }
            catch (Exception e) { line.append(" #0x").append(Integer.toHexString(v.getId())); }
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) line.append(" \"").append(t).append('"');
        }
        // Bounds are left and top within the parent, then the size, for example TextView #title
        // "Home" [0,48 320x56].
        line.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
            .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Each level of depth adds two spaces of indent.
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
