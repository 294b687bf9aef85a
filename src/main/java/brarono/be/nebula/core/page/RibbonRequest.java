/*
 * Loads the items of one ribbon from a URL set with url(). URLs starting with "nebula-cache" are
 * served locally by CacheManager from favorites or bookmarks. Any other URL has its ${...}
 * placeholders filled in and is queued as a GsonRequest expecting a list of RibbonItem.
 */
package brarono.be.nebula.core.page;

import brarono.be.nebula.core.web.GsonRequest;
import brarono.be.nebula.core.web.NetworkQueue;
import brarono.be.nebula.core.web.NetworkRequest;
import brarono.be.nebula.data.responses.page.RibbonItem;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class RibbonRequest extends NetworkRequest
{
    private final static String TAG = "RibbonRequest";

    /**
     * execute() overwrites this field in place, so the placeholders are gone after the first run.
     */
    public String mUrl = null;

    @Override
    public Request execute()
    {
        Request request = null;

        if ((mUrl == null || mUrl.isEmpty()) && mFailureListener != null) {
            mFailureListener.onErrorResponse(new VolleyError());
            return request;
        }

        // On the cache path execute() returns null, since CacheManager starts its own request.
        if (mUrl.startsWith("nebula-cache")) {
            CacheManager.retrieve(mUrl, mSuccessListener, mFailureListener);
        }
        else {
            /** Very basic implementation for ${now} variables */
            String now;
            SimpleDateFormat sdf;
            if (mUrl.contains("${now:M1}")) {
                // ${now:M1} becomes the current UTC time to the minute, so an instant of 14:37:52
                // UTC gives yyyy-MM-ddT14:37Z.
                sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                now = sdf.format(new Date(System.currentTimeMillis()));
                mUrl = mUrl.replace("${now:M1}", now);
            }
            if (mUrl
                    .contains("${now:M5}")) {
                sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Calendar calendar = Calendar.getInstance();
                // Subtracting the minute mod 5 rounds the minute down to a multiple of five, so 37
                // gives 35; the seconds remain but are not formatted.
                calendar.add(Calendar.MINUTE, -(calendar.get(Calendar.MINUTE) % 5));
                now = sdf.format(calendar.getTime());
                mUrl = mUrl.replace("${now:M5}", now);
            }

            if (mUrl.contains("${now:M10}")) {
                sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Calendar calendar = Calendar.getInstance();
                // The same rounding with a step of ten turns minute 37 into 30.
                calendar.add(Calendar.MINUTE, -(calendar.get(Calendar.MINUTE) % 10));
                now = sdf.format(calendar.getTime());
                mUrl = mUrl.replace("${now:M10}", now);
            }

            if (mUrl.contains("${adult}")) {
                // ${adult} is always filled with "false".
                mUrl = mUrl.replace("${adult}", "false");
            }

            // The TypeToken describes the expected body as a list of RibbonItem.
            GsonRequest<List<RibbonItem>> ribbonRequest = new GsonRequest(mUrl, null, new TypeToken<List<RibbonItem>>() {}.getType(), mSuccessListener, mFailureListener, true);
            request = NetworkQueue.getInstance().add(ribbonRequest);
        }

        return request;
    }

    public RibbonRequest url(String url)
    {
        mUrl = url;
        return this;
    }
}
