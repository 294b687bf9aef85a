/*
 * GETs the VOD category list from the discovered base location and adds it to the shared Volley
 * queue, with results going to the listeners set on NetworkRequest.
 */
package brarono.be.nebula.core.vod;

import brarono.be.nebula.core.boot.Discover;
import brarono.be.nebula.core.web.GsonRequest;
import brarono.be.nebula.core.web.NetworkQueue;
import brarono.be.nebula.core.web.NetworkRequest;
import brarono.be.nebula.data.responses.CategoriesResponse;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The type Vod categories request.
 */
public class VodCategoriesRequest extends NetworkRequest {

    @Override
    public Request execute() {

        String url = Discover.location + "/vod/v1/category";
        // The anonymous TypeToken keeps the generic List element type; clazz is null, so
        // GsonRequest parses with this Type.
        Type type = new TypeToken<List<CategoriesResponse>>() {
        }.getType();
        GsonRequest req = new GsonRequest<List<CategoriesResponse>>(url, null, type, mSuccessListener, mFailureListener);
        return NetworkQueue.getInstance().add(req);

    }


}
