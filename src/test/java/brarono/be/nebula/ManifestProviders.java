package brarono.be.nebula;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import androidx.test.core.app.ApplicationProvider;
import org.robolectric.Robolectric;

/**
 * Robolectric creates the Application but not the content providers of the manifest; on a device,
 * androidx.startup's InitializationProvider (ProcessLifecycleOwner, WorkManager, emoji2...) runs before
 * any activity. This creates every provider the merged manifest declares, as the device would.
 */
public final class ManifestProviders {
    private ManifestProviders() {}

    @SuppressWarnings("unchecked")
    public static void install() {
        Context ctx = ApplicationProvider.getApplicationContext();
        try {
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
            if (pi.providers == null) return;
            for (ProviderInfo p : pi.providers) {
                Class<? extends ContentProvider> c = (Class<? extends ContentProvider>) Class.forName(p.name);
                Robolectric.setupContentProvider(c, p.authority);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
