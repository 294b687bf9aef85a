/*
 * Opens a stream by sending a JSON body to /v1/stream and parsing the reply into a StreamResponse
 * with a custom Gson date format. On success it stores the stream id, manifest and keepalive in
 * PlayerHelper, starts keepalive checks, sets the bookmark offset, and then forwards the response
 * to the inherited success listener. Failures are logged as ERROR with originator STARTSTREAM and
 * forwarded to the failure listener. Unlike the other requests, execute() always queues a request,
 * even when no builder values were set.
 */
package brarono.be.nebula.core.stream;

import brarono.be.nebula.core.boot.Discover;
import brarono.be.nebula.core.util.ErrorResponse;
import brarono.be.nebula.core.web.ErrorListener;
import brarono.be.nebula.core.web.GsonRequest;
import brarono.be.nebula.core.web.NetworkQueue;
import brarono.be.nebula.core.web.NetworkRequest;
import brarono.be.nebula.data.responses.stream.StreamResponse;
import brarono.be.nebula.ui.player.Originator;
import brarono.be.nebula.ui.player.PlayerHelper;
import brarono.be.nebula.ui.player.PlayerState;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class StreamRequest extends NetworkRequest {
	
	private static final String TAG = "StreamRequest";
	
	private String mId;
	private String mType;
	private String mQuote;
	
    @Override
	public Request execute() {
    	super.execute();
    	
    	// Construct URI
    	String url = Discover.location + "/v1/stream";
    	// getBody() is evaluated here, when execute() runs, so id(), type() and quote() must all
    	// be called before execute().
    	GsonRequest<?> source = new GsonRequest<StreamResponse>(
    			url,                // URL
    			StreamResponse.class,             // Class
    			null,                // Headers
    			getBody(),         // Body
    			new Response.Listener<StreamResponse>() {
    				@Override
    				public void onResponse(StreamResponse response) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss");

                        PlayerHelper.setStreamId(response.getId());
                        PlayerHelper.setStreamManifest(response.getManifest());
                        // The keepalive value is stored before the checks start on the next line,
                        // so those checks begin with this response's values already in
                        // PlayerHelper.
                        PlayerHelper.setKeepalive(response.getKeepalive());

                        PlayerHelper.startKeepAliveChecks();
                        PlayerHelper.setBookmarkOffset(response.getBookmarkOffset());

                	    // The success listener runs last, after all player state for the new
                	    // stream has been set.
                	    if (mSuccessListener != null) {
                	    	mSuccessListener.onResponse(response);
                	    }
	                }
    			}, // Listener
    	    	new ErrorListener() {
    	    	    @Override
    	    	    public void onError(VolleyError error) {
                        PlayerHelper.logState(PlayerState.ERROR, Originator.STARTSTREAM, ErrorResponse.parseError(error));
    	    	        if (mFailureListener != null) {
	                	    	mFailureListener.onErrorResponse(error);
	                	    }
	                }
    	    	}) { // Error listener
            // This override replaces the default parsing so dates in the reply are read with the
            // server's pattern.
            @Override
            protected Response<StreamResponse> parseNetworkResponse(NetworkResponse response) {
                // The 'Z' in the pattern expects a numeric zone offset such as +0100 after the
                // seconds.
                Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                    .create();
                Response<StreamResponse> parsedObject;
                try {
                    // The UTF-8 decode and the Gson parse both turn their failure into a
                    // ParseError, which Volley delivers to the error listener above instead of the
                    // success path.
                    String json = new String(response.data, "UTF-8");
                    // The cache headers come from the HTTP response, so caching follows whatever
                    // the server sends.
                    parsedObject = Response.success(gson.fromJson(json, StreamResponse.class),
                        HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    parsedObject = Response.error(new ParseError(e));
                } catch (JsonSyntaxException e) {
                    parsedObject = Response.error(new ParseError(e));
                }
                return parsedObject;
            }
        };
        
        // Add to queue
        return NetworkQueue.getInstance().add(source);
	}

    /**
     * Helper method to construct body
     * 
     * @return body
     */
    public String getBody() {
        // For example, with id "r1", type "VOD" and quote "q9" this yields
        // {"type":"VOD","resource":"r1","quoteId":"q9","packageType":"DASH","drmType":"WIDEVINE"}.
        // On Android, putting a null value removes the key, so any unset builder field is left out
        // of the body.
        String body = null;
        
        try {        
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("type", mType);
            jsonBody.put("resource", mId);
            jsonBody.put("quoteId", mQuote);
            jsonBody.put("packageType", "DASH");
            jsonBody.put("drmType", "WIDEVINE");
                        
            body = jsonBody.toString();
        } catch (Exception ex) {ex.getMessage();}
                
        return body;
    }
    
    /**
     * Builder method for parameter
     * 
     * @param id Stream id
     * @return Stream Request object
     */
    public StreamRequest id(String id) {
    	// The id is sent under the "resource" key, not "id".
    	this.mId = id;
        return this;
    }
    
    /**
     * Builder method for parameter
     * 
     * @param type Stream type (VOD, REPLAY, LINEAR)
     * @return  Stream Request object
     */
    public StreamRequest type(String type) {
    	this.mType = type;
        return this;
    }
    
    /**
     * Builder method for parameter
     * 
     * @param quote, created quote
     * @return  Stream Request object
     */
    public StreamRequest quote(String quote) {
    	this.mQuote = quote;
        return this;
    }
}
