package brarono.be.nebula.core.vod;

import brarono.be.nebula.core.boot.Discover;
import brarono.be.nebula.core.web.GsonRequest;
import brarono.be.nebula.core.web.NetworkQueue;
import brarono.be.nebula.core.web.NetworkRequest;

import android.net.Uri;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The type Vod years request.
 */
public class VodYearsRequest extends NetworkRequest {

    /**
     * The M tag.
     */
    String mTag;

    @Override
    public Request execute() {
        String url = Discover.location + "/vod/v1/vod/productionyears";
        // The tag is always appended. If none was set, string concatenation sends "tag=null".
        url += "?tag=" + Uri.encode(mTag);
        url += "&adult=false";
        // The response is a JSON array of years, read as List<Integer> through this type.
        Type type = new TypeToken<List<Integer>>() {
        }.getType();

        GsonRequest req = new GsonRequest<List<Integer>>(url, null, type, mSuccessListener, mFailureListener);
        return NetworkQueue.getInstance().add(req);
    }

    /**
     * Tag vod years request.
     *
     * @param mTag the m tag
     * @return the vod years request
     */
    public VodYearsRequest tag(String mTag) {
        this.mTag = mTag;
        return this;
    }
}
