package brarono.be.nebula.core.web;

import com.brarono.tv.androidlib.core.util.ApplicationContextProvider;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

/**
 * Singleton ensuring the RequestQueue is only created once
 */
public class NetworkQueue {

    /**
     * The single instance.
     */
    private static NetworkQueue mInstance;

    /**
     * The M request queue.
     */
    private RequestQueue mRequestQueue;

    /**
     * Instantiates a new network queue.
     */
    private NetworkQueue() {
        // The queue is created and its dispatchers started once, when the singleton is built.
        mRequestQueue = getRequestQueue();
    }

    /**
     * Gets the single instance of NetworkQueue.
     *
     * @return single instance of NetworkQueue
     */
    public static synchronized NetworkQueue getInstance() {
        // synchronized stops two threads from each building an instance.
        if (mInstance == null) {
            mInstance = new NetworkQueue();
        }
        return mInstance;
    }

    /**
     * Add request to the queue
     *
     * @param req the req
     * @return Request that is added to the queue
     */
    public <T> Request add(Request<T> req) {
        // Returns the queued request so execute methods can pass it back to their callers.
        return getRequestQueue().add(req);
    }

    /**
     * Return the request queue of Volley, and create it if it doesn't exists
     *
     * @return the request queue
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // The disk cache lives in the application's cache directory, so the application
            // context must be available before first use.
            mRequestQueue = new RequestQueue(new DiskBasedCache(ApplicationContextProvider.getContext().getCacheDir()), new BasicNetwork(new HurlStack()));

            // Start the queue: stop any running dispatchers, then start the cache and network dispatchers
            mRequestQueue.start();
        }

        return mRequestQueue;
    }
}
