/*
 * Sends a DELETE for a stream id once id() has been set. On success it clears the stream id and
 * manifest held by PlayerHelper before passing the response to the inherited success listener. On
 * failure it logs an ERROR state with originator STOPSTREAM before passing the error to the
 * inherited failure listener. Either listener may be null and is then skipped.
 */
package brarono.be.nebula.core.stream;

import brarono.be.nebula.core.boot.Discover;
import brarono.be.nebula.core.util.ErrorResponse;
import brarono.be.nebula.core.web.GsonRequest;
import brarono.be.nebula.core.web.NetworkQueue;
import brarono.be.nebula.core.web.NetworkRequest;
import brarono.be.nebula.ui.player.Originator;
import brarono.be.nebula.ui.player.PlayerHelper;
import brarono.be.nebula.ui.player.PlayerState;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class StopStreamRequest extends NetworkRequest {

    private String mId;

    @Override
    public Request execute() {
        super.execute();

        Request request = null;

        // Without an id nothing is queued and execute() returns null.
        if (mId != null) {
            // Construct URI
            String url = Discover.location + "/v1/stream/" + mId;
            GsonRequest<?> source = new GsonRequest<Object>(
                url, // URL
                null, // Class
                null, // Headers
                new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        // The player state is cleared before the caller is notified, so a success
                        // listener already sees no active stream id or manifest.
                        PlayerHelper.setStreamId(null);
                        PlayerHelper.setStreamManifest(null);

                        if (mSuccessListener != null) {
                            mSuccessListener.onResponse(response);
                        }
                    }
                }, // Listener
                new Response.ErrorListener() {
                	@Override
                	public void onErrorResponse(VolleyError error) {
                        // Logging happens whether or not a failure listener is attached.
                        PlayerHelper.logState(PlayerState.ERROR, Originator.STOPSTREAM, ErrorResponse.parseError(error));
                        if (mFailureListener != null) {
                	    	mFailureListener.onErrorResponse(error);
                	    }
                	}
                }, // Error listener
                true, // Cache
                Request.Method.DELETE // Method
                );

            // Add to queue
            request = NetworkQueue.getInstance().add(source);
        }

        return request;
    }

    /**
     * Builder method for parameter
     *
     * @param id Stream id
     * @return StopStream Request object
     */
    public StopStreamRequest id(String id) {
        // This returns this so execute() can be chained right after.
        mId = id;
        return this;
    }
}
