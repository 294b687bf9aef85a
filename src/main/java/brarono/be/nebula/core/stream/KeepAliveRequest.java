/*
 * Sends a PUT to the stream's keepalive endpoint with the current playback status, but only after
 * both builder setters have supplied an id and a status. There is no success listener. A failure
 * is parsed into an ErrorResponse and logged through PlayerHelper. If a player activity exists,
 * the failure then stops playback with the "error_streaming" reason and a message built from the
 * error code and message.
 */
package brarono.be.nebula.core.stream;

import brarono.be.nebula.core.boot.Discover;
import brarono.be.nebula.core.util.ErrorResponse;
import brarono.be.nebula.core.web.GsonRequest;
import brarono.be.nebula.core.web.NetworkQueue;
import brarono.be.nebula.core.web.NetworkRequest;
import brarono.be.nebula.ui.player.PlayerHelper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class KeepAliveRequest extends NetworkRequest {

    private final String TAG = getClass().getCanonicalName();

    private String mId = null;
    private StreamStatus mStatus = null;

    /**
     * Helper method to construct body
     *
     * @return body
     */
    private String getBody() {
        String body = null;
        try {
            JSONObject jsonBody = new JSONObject();
            // The enum is stored as an object, and org.json writes it through
            // StreamStatus.toString, so the body reads {"status":"PLAYING"} or
            // {"status":"PAUSED"}.
            jsonBody.put("status", mStatus);

            body = jsonBody.toString();
        } catch (Exception ex) {ex.getMessage();}

        return body;
    }

    @Override
    public Request execute() {
        super.execute();

        Request request = null;
        // If either builder value is missing, nothing is queued and null is returned, so callers
        // must handle a null request.
        if (mId != null && mStatus != null) {
            // Construct URI
            String url = Discover.location + "/v1/stream/" + mId + "/keepalive";
            GsonRequest<?> source = new GsonRequest<Object>(
                url, // URL
                null, // Class
                null, // Headers
                null, // Listener
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ErrorResponse response = ErrorResponse.parseError(error);
                        PlayerHelper.logKeepaliveFailed(response);
                        // The activity can be null when no player screen is showing; the failure
                        // is still logged above, but playback is not stopped.
                        if(PlayerHelper.getActivity() != null) {
                            PlayerHelper.getActivity().stopPlayback("error_streaming", "Keepalive failed: " + response.errorCode + ", " + response.errorMessage);
                        }
                    }
                }, // Error listener
                false, // Cache
                Request.Method.PUT, // Method
                getBody() // Body
                );

            // Add to queue
            request = NetworkQueue.getInstance().add(source);
        }

        // This is the request handed back by the queue, or null when the guard above skipped it.
        return request;
    }

    /**
     * Builder method for parameter
     *
     * @param id Stream id
     * @return KeepAlive Request object
     */
    public KeepAliveRequest id(String id) {
        this.mId = id;
        return this;
    }

    /**
     * Builder method for parameter
     *
     * @param status Stream status (PLAYING, PAUSED)
     * @return  KeepAlive Request object
     */
    public KeepAliveRequest status(StreamStatus status) {
        // Like id(), this returns this for chaining, and both must be called before execute() for
        // anything to be sent.
        this.mStatus = status;
        return this;
    }
}
