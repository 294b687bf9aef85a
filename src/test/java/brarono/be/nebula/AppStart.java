package brarono.be.nebula;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import com.brarono.tv.androidlib.core.util.DeviceProperties;
import androidx.test.core.app.ApplicationProvider;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import stubs.backend.LocalBackend;

/** What a device and its user do before and while the program starts, for the tests and the start command. */
public final class AppStart {
    private AppStart() {}

    /**
     * What the device holds before the app starts: its VM, Google Play services and the Play Store, signed with the certificate that the
     * app's Play services library knows (the library keeps it in an internal table), then the manifest's
     * providers; and the app pointed at the local backend through its own setting.
     */
    public static void prepare(LocalBackend backend) throws ReflectiveOperationException {
        // the device's VM: Retrofit then hands its callbacks to the main thread, as it does on a device
        System.setProperty("java.vm.name", "Dalvik");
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
}
