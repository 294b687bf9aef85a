/*
 * Fetches the list of price quotes and keeps it in a cache that every QuoteRequest shares through
 * static fields. execute either answers from that cache or clears it and queues a network request,
 * whose JSON is parsed with a custom date format. A successful reply refills the cache and sets
 * its expiry, and overrideCache makes one instance skip the cache.
 */
package brarono.be.nebula.core.price;

import brarono.be.nebula.core.boot.Discover;
import brarono.be.nebula.core.util.SettingsManager;
import brarono.be.nebula.core.web.GsonRequest;
import brarono.be.nebula.core.web.NetworkQueue;
import brarono.be.nebula.core.web.NetworkRequest;
import brarono.be.nebula.data.responses.price.QuoteResponse;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class QuoteRequest extends NetworkRequest {
    /**
     * Expiry instant in epoch milliseconds; clearCache sets it to zero, which always counts as
     * stale.
     */
    private static long mCacheTimeout;
    private static List<QuoteResponse> mCachedResponses;

    private boolean mOverrideCache = false;

    public static void clearCache() {
        mCachedResponses = null;
        mCacheTimeout = 0;
    }

    @Override
    public Request execute() {
        // The stored list is served only while the expiry lies in the future, a list is present
        // and this instance has not asked to bypass it. In that case the listener runs
        // synchronously, nothing is queued, and the caller gets null back.
        if (mCacheTimeout > System.currentTimeMillis() && mCachedResponses != null && !mOverrideCache) {
            mSuccessListener.onResponse(mCachedResponses);
            return null;
        } else {
            // Dropping the old entry before fetching means a failed fetch leaves no cache behind.
            QuoteRequest.clearCache();

            super.execute();
            String url;

            url = Discover.location + "/price/v1/quote";

            GsonRequest request = new GsonRequest<List<QuoteResponse>>(url, null, new TypeToken<List<QuoteResponse>>() {
            }.getType(), new Response.Listener<List<QuoteResponse>>() {
                @Override
                public void onResponse(List<QuoteResponse> response) {
                    // Expiry is now plus the quoteCacheExpiration setting, which defaults to
                    // 600000 ms, so with the default a reply at t=0 is reused until t=600000.
                    mCacheTimeout = System.currentTimeMillis() + SettingsManager.getInteger("quoteCacheExpiration", 10 * 60 * 1000);
                    mCachedResponses = response;

                    mSuccessListener.onResponse(response);
                }
            }, mFailureListener, true) {
                @Override
                protected Response parseNetworkResponse(NetworkResponse response) {

                    Response parseResponse;

                    final GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                    final Gson gson = gsonBuilder.create();

                    try {
                        // The body is decoded as UTF-8 whatever the headers say, and both decoding
                        // and JSON errors become a ParseError that Volley hands to the failure
                        // listener.
                        String json = new String(response.data, "UTF-8");

                        parseResponse = Response.success(gson.fromJson(json, new TypeToken<List<QuoteResponse>>() {
                                }.getType()),
                                HttpHeaderParser.parseCacheHeaders(response));
                    } catch (UnsupportedEncodingException e) {
                        parseResponse = Response.error(new ParseError(e));
                    } catch (JsonSyntaxException e) {
                        parseResponse = Response.error(new ParseError(e));
                    }

                    return parseResponse;
                }
            };

            return NetworkQueue.getInstance().add(request);
        }
    }

    public QuoteRequest overrideCache() {
        this.mOverrideCache = true;
        return this;
    }
}
