/*
 * Requests the EPG category list and passes it, parsed as CategoriesResponse objects, to the
 * listeners held by the base request.
 */
package brarono.be.nebula.core.epg;

import brarono.be.nebula.core.boot.Discover;
import brarono.be.nebula.core.web.GsonRequest;
import brarono.be.nebula.core.web.NetworkQueue;
import brarono.be.nebula.core.web.NetworkRequest;
import brarono.be.nebula.data.responses.CategoriesResponse;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class EPGCategoriesRequest extends NetworkRequest
{

    @Override
    public Request execute()
    {
        String strRequest = Discover.location + "/epg/v1/category";

        // The TypeToken subclass keeps the element type, so the JSON array is parsed into
        // CategoriesResponse objects rather than untyped maps.
        Type listType = new TypeToken<List<CategoriesResponse>>()
        {
        }.getType();
        GsonRequest<List<CategoriesResponse>> myReq = new GsonRequest<List<CategoriesResponse>>(strRequest, null, listType, mSuccessListener, mFailureListener);
        return NetworkQueue.getInstance().add(myReq);
    }

}
