package brarono.be.nebula.core.history;

import brarono.be.nebula.core.asset.AssetType;
import brarono.be.nebula.core.boot.Discover;
import brarono.be.nebula.core.web.GsonRequest;
import brarono.be.nebula.core.web.NetworkQueue;
import brarono.be.nebula.core.web.NetworkRequest;
import brarono.be.nebula.data.responses.history.FavoriteResponse;

import com.android.volley.Request;

/**
 * Fetches the favorite of a single asset, addressed by asset type and id.
 */
public class FavoriteRequest extends NetworkRequest
{
	private String mId;
	private AssetType mType;

	@Override
	public Request execute()
	{
		final int version = 1;
		Request result = null;
		super.execute();
		String location = Discover.location;
		String url = location + "/history/v" + version + "/favorite";

		// Both id and type are required; if either is missing, nothing is queued and execute
		// returns null.
		if((mId != null) && (mType != null))
		{
			// The path becomes "/history/v1/favorite/<type value>/<id>".
			url += "/" + mType.getValue() + "/" + mId;
			GsonRequest<FavoriteResponse> request = new GsonRequest<FavoriteResponse>(url, FavoriteResponse.class, null, mSuccessListener, mFailureListener, true);
			result = NetworkQueue.getInstance().add(request);
		}

		return result;
	}

	public FavoriteRequest id(String id)
	{
		mId = id;
		return this;
	}

	public FavoriteRequest type(AssetType type)
	{
		mType = type;
		return this;
	}
}
