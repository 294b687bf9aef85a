/*
 * Requests the VOD prices for one asset id, passing each of the user's entitlements and a fixed
 * OTT type as query parameters, and hands the parsed list to the stored listeners.
 */
package brarono.be.nebula.core.price;

import brarono.be.nebula.core.UserPreferences;
import brarono.be.nebula.core.boot.Discover;
import brarono.be.nebula.core.web.GsonRequest;
import brarono.be.nebula.core.web.NetworkQueue;
import brarono.be.nebula.core.web.NetworkRequest;
import brarono.be.nebula.data.responses.price.VodPriceResponse;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class VodPriceRequest extends NetworkRequest {
    private String mId;

    @Override
    public Request execute() {
        String url = Discover.location + "/price/v1/vod/" + mId;

        // Records whether a query string was started, so that type is joined with the right
        // separator; entitlements [a, b] give ?entitlement=a&entitlement=b&type=OTT, while null or
        // empty give ?type=OTT.
        boolean params = false;

        ArrayList<String> entitlements = UserPreferences.getEntitlements();

        if (entitlements != null) {
            for (int i = 0; i < entitlements.size(); i++) {
                url += i == 0 ? "?" : "&";
                url += "entitlement=" + entitlements.get(i);
                params = true;
            }
        }

        url += params ? "&" : "?";
        url += "type=OTT";

        GsonRequest request = new GsonRequest<List<VodPriceResponse>>(url, null, new TypeToken<List<VodPriceResponse>>() {
        }.getType(), mSuccessListener, mFailureListener);

        return NetworkQueue.getInstance().add(request);
    }

    public VodPriceRequest id(String id) {
        this.mId = id;
        return this;
    }
}
