package brarono.be.nebula.core.web;

import brarono.be.nebula.core.UserPreferences;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Gson request converted to Java Objects.
 */
public class GsonRequest<T> extends Request<T> {
    /**
     * Charset for request.
     */
    private static final String PROTOCOL_CHARSET = "UTF-8";

    /**
     * Content type for request.
     */
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json");

    /**
     * The Tag.
     */
    private static final String TAG = "GsonRequest";

    /**
     * Gson instance
     */
    private final Gson gson = new Gson();
    /**
     * The Type.
     */
    private final Type type;
    /**
     * The Clazz.
     */
    private final Class<T> clazz;
    /**
     * The Headers.
     */
    Map<String, String> headers = new HashMap<String, String>();
    /**
     * Response listener for listening succesful responses
     */
    private final Response.Listener<T> listener;
    /**
     * The Body.
     */
    private final String body;

    /**
     * Constructor with provided url and optional parameters for custom Gson Types and listeners
     *
     * @param url           URL of the request to make
     * @param clazz         Relevant class object, for Gson's reflection
     * @param type          the type
     * @param listener      the listener
     * @param errorListener the error listener
     */
    public GsonRequest(String url, Class<T> clazz, Type type, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // Builds an unauthenticated GET.
        this(url, clazz, type, listener, errorListener, false);
    }

    /**
     * Constructor with provided url and optional parameters for custom Gson Types and listeners
     *
     * @param url           URL of the request to make
     * @param clazz         Relevant class object, for Gson's reflection
     * @param type          the type
     * @param listener      the listener
     * @param errorListener the error listener
     * @param authenticated the authenticated
     */
    public GsonRequest(String url, Class<T> clazz, Type type, Response.Listener<T> listener, Response.ErrorListener errorListener, boolean authenticated) {
        // Uses GET by default.
        this(url, clazz, type, listener, errorListener, authenticated, Method.GET);
    }

    /**
     * Constructor with provided url and optional parameters for custom Gson Types and listeners
     *
     * @param url           URL of the request to make
     * @param clazz         Relevant class object, for Gson's reflection
     * @param type          the type
     * @param listener      the listener
     * @param errorListener the error listener
     * @param authenticated the authenticated
     * @param method        the method
     */
    public GsonRequest(String url, Class<T> clazz, Type type, Response.Listener<T> listener, Response.ErrorListener errorListener, boolean authenticated, int method) {
        this(url, clazz, type, listener, errorListener, authenticated, method, null);
    }

    /**
     * Constructor with provided url and optional parameters for custom Gson Types and listeners
     *
     * @param url           URL of the request to make
     * @param clazz         Relevant class object, for Gson's reflection
     * @param type          the type
     * @param listener      the listener
     * @param errorListener the error listener
     * @param authenticated the authenticated
     * @param method        the method
     * @param body          the body
     */
    public GsonRequest(String url, Class<T> clazz, Type type, Response.Listener<T> listener, Response.ErrorListener errorListener, boolean authenticated, int method, String body) {
        // Main constructor; the other chained constructors delegate here.
        super(method, url, errorListener);

        // Only GET responses may be cached. Every other method bypasses the cache.
        if (method != Method.GET) {
            setShouldCache(false);
        }

        this.type = type;
        this.clazz = clazz;
        this.listener = listener;
        this.body = body;

        if (this.body != null && body.contains("\"password\"")) {
            int startPosition = body.indexOf('"', body.indexOf("\"password\"") + 10 + 1);
            int endPosition = body.indexOf('"', startPosition + 1);
            body = body.replace(body.substring(startPosition, endPosition), "*****");
        }
        // The Authorization header is added only when requested and when a session id exists. The
        // id is read once here, so a session renewed later is not seen by this instance.
        if (authenticated) {
            String token = UserPreferences.getSessionId();
            if (token != null) {
                headers.put("Authorization", "Bearer " + token);
            }
        }
    }

    /**
     * Instantiates a new Gson request.
     *
     * @param url           the url
     * @param clazz         the clazz
     * @param type          the type
     * @param body          the body
     * @param listener      the listener
     * @param errorListener the error listener
     */
    public GsonRequest(String url, Class<T> clazz, Type type, String body, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // Always a POST that is never cached. Unlike the other constructors, it always tries to
        // send the session token.
        super(Method.POST, url, errorListener);
        this.body = body;
        this.clazz = clazz;
        this.type = type;
        this.listener = listener;

        setShouldCache(false);

        if (this.body != null && body.contains("\"password\"")) {
            int startPosition = body.indexOf('"', body.indexOf("\"password\"") + 10 + 1);
            int endPosition = body.indexOf('"', startPosition + 1);
            body = body.replace(body.substring(startPosition + 1, endPosition), "*****");
        }

        String token = UserPreferences.getSessionId();
        if (token != null) {
            headers.put("Authorization", "Bearer " + token);
        }
    }

    /* (non-Javadoc)
     * @see com.android.volley.Request#deliverResponse(java.lang.Object)
     */
    @Override
    protected void deliverResponse(T response) {
        // A null listener drops the parsed result without notice.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /* (non-Javadoc)
     * @see com.android.volley.Request#getBody()
     */
    @Override
    public byte[] getBody() {
        try {
            // With no body, null is returned and nothing is written.
            return body == null ? null : body.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.e("Unsupported Encoding while trying to get the bytes of %s using %s", body, PROTOCOL_CHARSET);
            return null;
        }
    }

    /* (non-Javadoc)
     * @see com.android.volley.Request#getBodyContentType()
     */
    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    /* (non-Javadoc)
     * @see com.android.volley.Request#getHeaders()
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        // The map is reused across calls. Entries from super and the lines below overwrite
        // same-named ones, and the Authorization entry from the constructor stays.
        headers.putAll(super.getHeaders());
        // Sends only the language code of the default locale, e.g. "en" or "nl".
        headers.put("Accept-Language", Locale.getDefault().getLanguage());
        // Accept is set only when the request has a body.
        if (body != null) {
            headers.put("Accept", "application/json");
        }

        return headers;
    }

    /* (non-Javadoc)
     * @see com.android.volley.Request#getPostBody()
     */
    @Override
    public byte[] getPostBody() {
        // Older Volley code calls the post variants, so they return the same bytes and content
        // type.
        return getBody();
    }

    /* (non-Javadoc)
     * @see com.android.volley.Request#getPostBodyContentType()
     */
    @Override
    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    /* (non-Javadoc)
     * @see com.android.volley.Request#parseNetworkResponse(com.android.volley.NetworkResponse)
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse networkResponse) {
        Response<T> result;
        try {
            // The payload is always decoded as UTF-8, whatever charset the response headers give.
            String json = new String(networkResponse.data, "UTF-8");
            // clazz takes precedence when set. type is used only when clazz is null, as for
            // generic list responses.
            if (clazz != null) {
                result = Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(networkResponse));
            } else {
                result = Response.success(gson.<T>fromJson(json, type), HttpHeaderParser.parseCacheHeaders(networkResponse));
            }
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        } catch (Exception e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
