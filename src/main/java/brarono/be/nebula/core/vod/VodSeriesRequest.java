package brarono.be.nebula.core.vod;

import brarono.be.nebula.core.boot.Discover;
import brarono.be.nebula.core.web.GsonRequest;
import brarono.be.nebula.core.web.NetworkQueue;
import brarono.be.nebula.core.web.NetworkRequest;
import brarono.be.nebula.data.responses.vod.VodDetailResponse;

import com.android.volley.Request;

/**
 * The type Vod series request.
 */
public class VodSeriesRequest extends NetworkRequest {

    /**
     * The Tag.
     */
    private String TAG = getClass().getCanonicalName();

    /**
     * The M id.
     */
    private String mId = null;

    /**
     * Uses the same endpoint as VodDetailRequest but parses with GsonRequest's default Gson, so no
     * date pattern is set and resolutions keep the case they arrive in. Returns null when no id is
     * set.
     */
    @Override
    public Request execute() {
        String url = Discover.location + "/vod/v1/vod/";

        Request request = null;
        if (mId != null) {

            url += mId;

            GsonRequest<VodDetailResponse> req = new GsonRequest<VodDetailResponse>(url, VodDetailResponse.class, null, mSuccessListener, mFailureListener);
            request = NetworkQueue.getInstance().add(req);
        }

        return request;
    }

    /**
     * Id vod series request.
     *
     * @param mId the m id
     * @return the vod series request
     */
    public VodSeriesRequest id(String mId) {
        this.mId = mId;
        return this;
    }
}
