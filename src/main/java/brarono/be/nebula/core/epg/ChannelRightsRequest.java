/*
 * Fetches the OTT channel rights for the user's entitlements from the discovered EPG host and
 * hands the parsed list to the success or failure listener held by the base request.
 */
package brarono.be.nebula.core.epg;

import brarono.be.nebula.core.UserPreferences;
import brarono.be.nebula.core.boot.Discover;
import brarono.be.nebula.core.web.GsonRequest;
import brarono.be.nebula.core.web.NetworkQueue;
import brarono.be.nebula.core.web.NetworkRequest;
import brarono.be.nebula.data.responses.epg.ChannelRightsResponse;
import brarono.be.nebula.data.responses.history.FavoriteResponse;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ChannelRightsRequest extends NetworkRequest {
	private ArrayList<FavoriteResponse> favorites = null;

	@Override
	public Request execute() {
		// The type filter is always the first query parameter, so each entitlement can follow with
		// '&'; e.g. entitlements A and B give channel-right?type=OTT&entitlement=A&entitlement=B.
		String strRequest = Discover.location + "/epg/v1/channel-right?type=OTT";

		ArrayList<String> entitlements = UserPreferences.getEntitlements();
		if (entitlements != null) {
			for (int i = 0; i < entitlements.size(); i++) {
				strRequest += "&entitlement=" + entitlements.get(i);
			}
		}

		// The anonymous TypeToken subclass carries the generic List type at runtime, which a class
		// literal cannot express, so the body is read as a JSON array of rights.
		Type listType = new TypeToken<List<ChannelRightsResponse>>() {
		}.getType();
		GsonRequest<List<ChannelRightsResponse>> myReq = new GsonRequest<List<ChannelRightsResponse>>(
				strRequest, null, listType, mSuccessListener, mFailureListener);
		return NetworkQueue.getInstance().add(myReq);
	}
}
