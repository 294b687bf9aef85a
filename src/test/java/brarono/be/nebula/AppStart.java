package brarono.be.nebula;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import brarono.be.nebula.ui.profile.ProfileAdapter;
import com.brarono.tv.androidlib.business.history.BookmarkManager;
import com.brarono.tv.androidlib.business.history.FavoriteManager;
import com.brarono.tv.androidlib.business.history.ReminderManager;
import com.brarono.tv.androidlib.business.playback.PlaybackHelper;
import com.brarono.tv.androidlib.business.profile.ProfileManager;
import com.brarono.tv.androidlib.business.recordings.RecordingManager;
import com.brarono.tv.androidlib.core.boot.clearable.SessionClearableList;
import com.brarono.tv.androidlib.core.util.DeviceProperties;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import stubs.backend.LocalBackend;

/** What a device and its user do before and while the program starts, for the tests and the start command. */
public final class AppStart {
    private AppStart() {}

    /** The app's activities that are not destroyed yet, each with the last lifecycle step it took. */
    private static final Map<Activity, String> activities = new LinkedHashMap<>();

    /**
     * What the device holds before the app starts: its VM, Google Play services and the Play Store, signed with the certificate that the
     * app's Play services library knows (the library keeps it in an internal table), then the manifest's
     * providers; and the app pointed at the local backend through its own setting.
     */
    public static void prepare(LocalBackend backend) throws ReflectiveOperationException {
        // the device's VM: Retrofit then hands its callbacks to the main thread, as it does on a device
        System.setProperty("java.vm.name", "Dalvik");
        // a new process: Robolectric keeps the app's singletons from one test to the next
        SessionClearableList.INSTANCE.clearAll();
        ProfileManager.INSTANCE.setSelectedProfile(null);
        ProfileAdapter.Companion.setEditView(false);
        ReminderManager.INSTANCE.clearCache();
        BookmarkManager.INSTANCE.invalidateCache();
        FavoriteManager.INSTANCE.invalidateCache();
        RecordingManager.INSTANCE.clearCacheAll();
        activities.clear();
        ((Application) ApplicationProvider.getApplicationContext()).registerActivityLifecycleCallbacks(new Tracker());
        installPlayServices();
        ManifestProviders.install();
        DeviceProperties.INSTANCE.setBackendSwitchedURL(backend.baseUrl());
    }

    private static void installPlayServices() throws ReflectiveOperationException {
        Field known = Class.forName("com.google.android.gms.common.zzm").getDeclaredField("zza");
        known.setAccessible(true);
        Method bytes = Class.forName("com.google.android.gms.common.zzj").getDeclaredMethod("zzf");
        bytes.setAccessible(true);
        byte[] certificate = (byte[]) bytes.invoke(((Object[]) known.get(null))[0]);
        Context context = ApplicationProvider.getApplicationContext();
        for (String name : new String[] {GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_PACKAGE,
                GooglePlayServicesUtilLight.GOOGLE_PLAY_STORE_PACKAGE}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.setLongVersionCode(GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE + 1000);
            info.signatures = new Signature[] {new Signature(certificate)};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            shadowOf(context.getPackageManager()).installPackage(info);
        }
    }

    /**
     * Runs the main looper (its clock too, for the app's delayed posts) while the app's background work answers,
     * until the activity starts another one.
     */
    public static Intent awaitNextActivity(Activity activity, Duration timeout) throws InterruptedException {
        long end = System.nanoTime() + timeout.toNanos();
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * The user leaves: every activity still there is closed, so that its pages stop their timers and observers, as the
     * end of the process would; then the backend stops.
     */
    public static void stop(LocalBackend backend) {
        // with the process, the playback it held ends
        PlaybackHelper.INSTANCE.stopPlayback(true, false);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        for (Map.Entry<Activity, String> open : new ArrayList<>(activities.entrySet())) {
            Activity activity = open.getKey();
            if (open.getValue().equals("resumed")) instrumentation.callActivityOnPause(activity);
            if (!open.getValue().equals("stopped")) instrumentation.callActivityOnStop(activity);
            instrumentation.callActivityOnDestroy(activity);
            View decor = activity.getWindow().getDecorView();
            if (decor.isAttachedToWindow()) activity.getWindowManager().removeViewImmediate(decor);
        }
        backend.stop();
    }

    private static final class Tracker implements Application.ActivityLifecycleCallbacks {
        @Override public void onActivityCreated(Activity activity, Bundle state) { activities.put(activity, "started"); }
        @Override public void onActivityStarted(Activity activity) { activities.put(activity, "started"); }
        @Override public void onActivityResumed(Activity activity) { activities.put(activity, "resumed"); }
        @Override public void onActivityPaused(Activity activity) { activities.put(activity, "started"); }
        @Override public void onActivityStopped(Activity activity) { activities.put(activity, "stopped"); }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
        @Override public void onActivityDestroyed(Activity activity) { activities.remove(activity); }
    }
}
