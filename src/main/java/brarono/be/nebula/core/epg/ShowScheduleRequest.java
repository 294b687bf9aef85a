/*
 * Fetches the guide detail for one schedule entry. execute joins the discovered service location,
 * API version 1 and the id given to id() into a URL, then queues a Volley request. The request's
 * own parse step turns the reply body into a TVShowDetail. id() must be called before execute,
 * because the id is only read when the URL is built.
 */
package brarono.be.nebula.core.epg;

import brarono.be.nebula.core.boot.Discover;
import brarono.be.nebula.core.web.GsonRequest;
import brarono.be.nebula.core.web.NetworkQueue;
import brarono.be.nebula.core.web.NetworkRequest;
import brarono.be.nebula.data.epg.TVShowDetail;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

public class ShowScheduleRequest extends NetworkRequest
{
	private String mId;

	public ShowScheduleRequest id(String id)
	{
		mId = id;
		return this;
	}

	@Override
	public Request execute()
	{
		final int version = 1;
		String location = Discover.location;
		// An id of 42 gives a path ending in /epg/v1/schedule/42.
		String url = location + "/epg/v" + version + "/schedule/" + mId;

		GsonRequest<TVShowDetail> request = new GsonRequest<TVShowDetail>(url, TVShowDetail.class, null, mSuccessListener, mFailureListener)
		{
			@Override
			protected Response<TVShowDetail> parseNetworkResponse(NetworkResponse response)
			{
				GsonBuilder builder = new GsonBuilder();
				// Dates must carry a numeric zone offset such as +0100; Gson rejects any other
				// shape with a JsonSyntaxException, which is caught below.
				builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
				Gson gson = builder.create();

				try
				{
					// The body is always decoded as UTF-8, whatever charset the response headers
					// name.
					String string = new String(response.data, "UTF-8");
					TVShowDetail object = gson.fromJson(string, TVShowDetail.class);

					return Response.success(object, HttpHeaderParser.parseCacheHeaders(response));
				}
				catch(UnsupportedEncodingException e)
				{
					// Both kinds of failure become a ParseError, which Volley hands to the failure
					// listener.
					return Response.error(new ParseError(e));
				}
				catch(JsonSyntaxException e)
				{
					return Response.error(new ParseError(e));
				}
			}
		};

		// The queued request is returned so the caller can cancel it.
		return NetworkQueue.getInstance().add(request);
	}
}
