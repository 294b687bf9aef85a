/*
 * Fetches one program's details by id and parses them with a Gson configured for second-precision
 * timestamps with a numeric zone offset. The id call has to come before execute because the URL is
 * built from it; the parsed TVShowDetail goes to the success listener without further changes.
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

public class ShowDetailRequest extends NetworkRequest
{
    private String mId;

    public ShowDetailRequest id(String id)
    {
        this.mId = id;
        return this;
    }

    @Override
    public Request execute()
    {
        String strRequest = Discover.location + "/epg/v1/program/" + mId;

        GsonRequest<TVShowDetail> myReq = new GsonRequest<TVShowDetail>(strRequest, TVShowDetail.class, null,
                mSuccessListener, mFailureListener)
        {
            @Override
            protected Response<TVShowDetail> parseNetworkResponse(NetworkResponse response)
            {
                Response<TVShowDetail> result;
                // A Gson is built for each response with this date format, so every Date field in
                // TVShowDetail is read with seconds and a numeric offset.
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                Gson gson = gsonBuilder.create();

                try
                {
                    // Decoding and JSON syntax failures are caught and become a ParseError for the
                    // failure listener instead of escaping as exceptions.
                    result = Response.success(gson.fromJson(new String(response.data, "UTF-8"), TVShowDetail.class),
                            HttpHeaderParser.parseCacheHeaders(response));
                }
                catch (UnsupportedEncodingException e)
                {
                    result = Response.error(new ParseError(e));
                }
                catch (JsonSyntaxException e)
                {
                    result = Response.error(new ParseError(e));
                }
                return result;
            }

        };
        return NetworkQueue.getInstance().add(myReq);
    }
}
