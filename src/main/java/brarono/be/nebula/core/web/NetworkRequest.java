package brarono.be.nebula.core.web;

import com.android.volley.Request;
import com.android.volley.Response;

/**
 * Request object that is parent to specific Request objects
 */
public class NetworkRequest {

    /**
     * The M success listener.
     */
    public com.android.volley.Response.Listener mSuccessListener = null;

    /**
     * The M failure listener.
     */
    public com.android.volley.Response.ErrorListener mFailureListener = null;

    /**
     * Instantiates a new network request.
     */
    public NetworkRequest() {

    }

    /**
     * Execute the request and add it to the queue
     *
     * @return the request or null
     */
    public Request execute() {
        // Links an ErrorListener to this request so that, on an invalid session, it can hand the
        // request to LoginLock. A subclass gets this link only if its execute calls
        // super.execute().
        if (mFailureListener != null && mFailureListener instanceof ErrorListener) {
            ((ErrorListener) mFailureListener).setRequest(this);
        }
        // The base class queues nothing.
        return null;
    }

    /**
     * Failure listener to listen to
     *
     * @param failureListener the failure listener
     * @return with listener
     */
    public NetworkRequest onFailure(com.android.volley.Response.ErrorListener failureListener) {
        // Returns this for chaining. It must be called before execute, which reads the listener
        // when building the request.
        mFailureListener = failureListener;

        return this;
    }

    /**
     * Success listener to listen to
     *
     * @param successListener the success listener
     * @return with listener
     */
    public NetworkRequest onSuccess(com.android.volley.Response.Listener successListener) {
        // Returns this for chaining. It must be called before execute, which reads the listener
        // when building the request.
        mSuccessListener = successListener;

        return this;
    }
}
