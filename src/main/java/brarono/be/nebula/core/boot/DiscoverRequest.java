/*
 * Asks the discovery endpoint which server and environment to use, sending the app's version name
 * and the Android SDK level. The answer is stored in Discover, where BootstrapRequest,
 * LoginRequest and LogoutRequest read the base location to build their URIs.
 */
package brarono.be.nebula.core.boot;

import android.content.pm.PackageManager;
import android.os.Build;

import com.brarono.tv.androidlib.core.util.ApplicationContextProvider;
import brarono.be.nebula.core.web.GsonRequest;
import brarono.be.nebula.core.web.NetworkQueue;
import brarono.be.nebula.core.web.NetworkRequest;
import brarono.be.nebula.data.responses.boot.DiscoverResponse;

import com.android.volley.Request;
import com.android.volley.Response;

public class DiscoverRequest extends NetworkRequest {
    private final String TAG = getClass().getCanonicalName();

    @Override
    public Request execute() {
        try {
            // The version name comes from the installed package info. If the package is not found,
            // nothing is queued, no listener is called, and execute returns null.
            final String appVersion = ApplicationContextProvider.getContext().getPackageManager()
                .getPackageInfo(ApplicationContextProvider.getContext().getPackageName(), 0).versionName;
            String uri = "https://api-streaming.example/api/v1/bootstrap/discover?platform=Android&appVersion=" + appVersion;
            uri += "&osVersion=" + String.valueOf(Build.VERSION.SDK_INT);

            // Failures go straight to the caller's mFailureListener, and Discover stays unchanged.
            GsonRequest request = new GsonRequest<>(uri, DiscoverResponse.class, null, new Response.Listener<DiscoverResponse>() {
                @Override
                public void onResponse(DiscoverResponse response) {
                    // Discover is filled before the success listener runs, so that listener can
                    // start requests built on Discover.location.
                    Discover.environment = response.getEnvironment();
                    Discover.location = response.getLocation();

                    if (mSuccessListener != null) {
                        mSuccessListener.onResponse(response);
                    }
                }
            }, mFailureListener);
            return NetworkQueue.getInstance().add(request);
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
