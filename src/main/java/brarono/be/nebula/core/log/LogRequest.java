/*
 * Posts a batch of log events to the discovered service's /v1/log endpoint. The events are wrapped
 * in a JSON body that also describes the device and the installed app. The caller sets the events
 * with events() and then calls execute(), which builds the body and queues the request on the
 * shared NetworkQueue.
 */
package brarono.be.nebula.core.log;

import android.content.pm.PackageInfo;
import android.os.Build;

import brarono.be.nebula.R;
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider;
import brarono.be.nebula.core.UserPreferences;
import brarono.be.nebula.core.boot.Discover;
import brarono.be.nebula.core.web.GsonRequest;
import brarono.be.nebula.core.web.NetworkQueue;
import brarono.be.nebula.core.web.NetworkRequest;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.nio.charset.Charset;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogRequest extends NetworkRequest
{
    private final String TAG = getClass().getCanonicalName();

    private JSONArray mEvents;

    /**
     * Keeps the given array by reference and returns this for chaining.
     */
    public LogRequest events(JSONArray events)
    {
        mEvents = events;
        return this;
    }

    @Override
    public Request execute()
    {
        super.execute();

        String url = Discover.location + "/v1/log";

        GsonRequest<LogRequest> request = new GsonRequest<LogRequest>(
            url, null, null, mSuccessListener, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // When the error carries a response body, the body is decoded as UTF-8; otherwise
                // the stack trace is printed.
                if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                    new String(error.networkResponse.data, Charset.forName("UTF-8"));
                }
                else {
                    error.printStackTrace();
                }
            }
        }, false, 1, getBody()
        );

        return NetworkQueue.getInstance()
            .add(request);
    }

    /**
     * Builds {"device":{deviceId, platform "ANDROID", os as the SDK level, model}, "app":{name,
     * version, build}, "events":[...]}. Any exception, such as a failed package lookup, makes it
     * return null.
     */
    public String getBody()
    {
        try {
            JSONObject json = new JSONObject();

            JSONObject device = new JSONObject();
            device.put("deviceId", UserPreferences.getDeviceId());
            device.put("platform", "ANDROID");
            device.put("os", String.valueOf(Build.VERSION.SDK_INT));
            device.put("model", Build.MODEL);
            json.put("device", device);

            JSONObject app = new JSONObject();
            app.put("name", ApplicationContextProvider.getContext().getString(R.string.app_name));

            // The version name and version code come from the package manager's entry for the
            // app's own package.
            PackageInfo packageInfo = ApplicationContextProvider.getContext().getPackageManager().getPackageInfo(ApplicationContextProvider.getContext().getPackageName(), 0);
            app.put("version", packageInfo.versionName);
            app.put("build", packageInfo.versionCode);
            json.put("app", app);

            json.put("events", mEvents);

            return json.toString();
        } catch (Exception ex) {
        }

        return null;
    }
}
