/*
 * Fetches one VOD item's details with a GET to the base location plus /vod/v1/vod/ and the id
 * given through id(), which must be called before execute(). The GsonRequest is subclassed so that
 * parsing uses a Gson with a fixed date pattern. It also upper-cases each stream's resolution
 * before the result reaches the success listener.
 */
package brarono.be.nebula.core.vod;

import brarono.be.nebula.core.boot.Discover;
import brarono.be.nebula.core.web.GsonRequest;
import brarono.be.nebula.core.web.NetworkQueue;
import brarono.be.nebula.core.web.NetworkRequest;
import brarono.be.nebula.data.detail.Stream;
import brarono.be.nebula.data.responses.vod.VodDetailResponse;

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

/**
 * The type Vod detail request.
 */
public class VodDetailRequest extends NetworkRequest {

    /**
     * The Tag.
     */
    private String TAG = getClass().getCanonicalName();

    /**
     * The M id.
     */
    private String mId = null;

    @Override
    public Request execute() {

        String url = Discover.location + "/vod/v1/vod/";

        Request request = null;
        // Without an id nothing is queued and execute returns null, so callers must handle a null
        // Request.
        if (mId != null) {
            url += mId;

            GsonRequest<VodDetailResponse> req = new GsonRequest<VodDetailResponse>(url, VodDetailResponse.class, null, mSuccessListener, mFailureListener) {

                @Override
                public Response<VodDetailResponse> parseNetworkResponse(NetworkResponse response) {
                    // A new Gson with a date pattern is built for each response because
                    // GsonRequest's own Gson has none; 'Z' reads numeric zone offsets such as
                    // +0100.
                    GsonBuilder builder = new GsonBuilder();
                    // date format used by the parser
                    builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                    Gson gson = builder.create();
                    Response<VodDetailResponse> result = null;
                    try {
                        VodDetailResponse baseData = gson.fromJson(new String(response.data, "UTF-8"), new TypeToken<VodDetailResponse>() {
                        }.getType());
                        if (baseData.getStreams() != null) {
                            for (Stream stream : baseData.getStreams()) {
                                // Resolution strings are stored upper-case, e.g. "hd" becomes
                                // "HD", so later checks see one casing.
                                stream.setResolution(stream.getResolution().toUpperCase());
                            }
                        }
                        // Passing the parsed cache headers lets Volley's disk cache keep this GET
                        // response.
                        result = Response.success(baseData, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (UnsupportedEncodingException e) {
                        // Decoding errors and JSON syntax errors both become a ParseError, which
                        // Volley hands to the failure listener.
                        result = Response.error(new ParseError(e));
                    } catch (JsonSyntaxException e) {
                        result = Response.error(new ParseError(e));
                    }
                    return result;
                }
            };
            request = NetworkQueue.getInstance().add(req);
        }
        return request;
    }

    /**
     * Id vod detail request.
     *
     * @param mId the m id
     * @return the vod detail request
     */
    public VodDetailRequest id(String mId) {
        this.mId = mId;
        return this;
    }
}
