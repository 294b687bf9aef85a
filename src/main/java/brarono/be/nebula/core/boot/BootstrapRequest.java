/*
 * Fetches the Android bootstrap configuration from the discovered server and loads its app
 * translations, genre translations and global settings into TranslationManager and
 * SettingsManager. If the network request fails, the bundled bootstrap.json asset is parsed and
 * stored instead, so the managers still get data when that file reads cleanly.
 * loadBootstrapOffline takes the asset path without any network call. Discover.location, which
 * DiscoverRequest sets, must be filled before execute runs.
 */
package brarono.be.nebula.core.boot;

import com.brarono.tv.androidlib.core.util.ApplicationContextProvider;
import brarono.be.nebula.core.util.SettingsManager;
import brarono.be.nebula.core.util.TranslationManager;
import brarono.be.nebula.core.web.GsonRequest;
import brarono.be.nebula.core.web.NetworkQueue;
import brarono.be.nebula.core.web.NetworkRequest;
import brarono.be.nebula.data.responses.boot.BootstrapResponse;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStream;

public class BootstrapRequest extends NetworkRequest {
    private final String TAG = getClass().getCanonicalName();

    /**
     * Reads the asset in one read sized by available(), decodes it as UTF-8 and maps it with Gson.
     * Returns null when the asset cannot be opened or read.
     */
    private static BootstrapResponse loadBootstrapFromDisk() {
        BootstrapResponse response = null;
        String json;

        try {
            InputStream is = ApplicationContextProvider.getContext().getAssets().open("bootstrap.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");

            response = new GsonBuilder().create().fromJson(json, BootstrapResponse.class);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        return response;
    }
    public static void loadBootstrapOffline() {
        final BootstrapResponse response = loadBootstrapFromDisk();
        storeResponse(response);
    }
    /**
     * A null response, such as an unreadable asset, leaves the managers unchanged.
     */
    private static void storeResponse(BootstrapResponse response) {
        if (response != null) {
            TranslationManager.setTranslations(response.getAppTranslations());
            TranslationManager.setGenres(response.getGenreTranslations());

            SettingsManager.setGlobalSettings(response.getGlobalSettings());
        }
    }

    @Override
    public Request execute() {
        // If DiscoverRequest has not succeeded, Discover.location is null and the URI begins with
        // the text "null".
        String uri = Discover.location + "/v1/bootstrap/config/Android";

        GsonRequest request = new GsonRequest<>(uri, BootstrapResponse.class, null, new Response.Listener<BootstrapResponse>() {
            @Override
            public void onResponse(BootstrapResponse response) {
                storeResponse(response);

                if (mSuccessListener != null) {
                    mSuccessListener.onResponse(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On the fallback path only the failure listener is told. Callers receive the
                // error even though offline data was stored.
                storeResponse(loadBootstrapFromDisk());

                if (mFailureListener != null) {
                    mFailureListener.onErrorResponse(error);
                }
            }
        });

        return NetworkQueue.getInstance().add(request);
    }
}
