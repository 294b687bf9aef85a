/*
 * Looks up the stored bookmark for one asset. Once both id() and type() are set, execute builds a
 * path from the asset type's value and the id, then queues a request whose reply is parsed into a
 * BookmarkResponse.
 */
package brarono.be.nebula.core.history;

import brarono.be.nebula.core.asset.AssetType;
import brarono.be.nebula.core.boot.Discover;
import brarono.be.nebula.core.web.GsonRequest;
import brarono.be.nebula.core.web.NetworkQueue;
import brarono.be.nebula.core.web.NetworkRequest;
import brarono.be.nebula.data.responses.history.BookmarkResponse;

import com.android.volley.Request;

public class BookmarkRequest extends NetworkRequest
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
		String url = location + "/history/v" + version + "/bookmark";

		// Without both values nothing is queued and execute returns null, although super.execute()
		// above has still run.
		if((mId != null) && (mType != null))
		{
			url += "/" + mType.getValue() + "/" + mId;
			GsonRequest<BookmarkResponse> request = new GsonRequest<BookmarkResponse>(url, BookmarkResponse.class, null, mSuccessListener, mFailureListener, true);
			result = NetworkQueue.getInstance().add(request);
		}

		return result;
	}

	public BookmarkRequest id(String id)
	{
		mId = id;
		return this;
	}

	public BookmarkRequest type(AssetType type)
	{
		mType = type;
		return this;
	}
}
