/*
 * Saves or removes the bookmark for one asset. When id and type are set, execute first updates
 * BookmarksRequest's shared cache, then queues a request to the same path. That request is a PUT
 * carrying a JSON body of series, position and size, or, after delete(), a DELETE with no body.
 * The cache therefore reflects the change before the server replies.
 */
package brarono.be.nebula.core.history;

import brarono.be.nebula.core.asset.AssetType;
import brarono.be.nebula.core.boot.Discover;
import brarono.be.nebula.core.web.GsonRequest;
import brarono.be.nebula.core.web.NetworkQueue;
import brarono.be.nebula.core.web.NetworkRequest;
import brarono.be.nebula.data.responses.history.BookmarkResponse;

import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONObject;

public class SetBookmarkRequest extends NetworkRequest
{
	/**
	 * Defaults to saving, so delete() must be called before execute to remove.
	 */
	private boolean mDelete = false;
	private String mId;
	private long mPosition;
	private String mSeries;
	private long mSize;
	private AssetType mType;
	private boolean mVisible = true;

	/**
	 * Any exception from building the JSON leaves the result null, so the PUT would then carry no
	 * body.
	 */
	private String getBody()
	{
		String result = null;

		try
		{
			JSONObject object = new JSONObject();
			object.put("series", mSeries);
			object.put("position", mPosition);
			object.put("size", mSize);
			result = object.toString();
		}
		catch(Exception e)
		{
		}

		return result;
	}

	public SetBookmarkRequest delete()
	{
		mDelete = true;
		return this;
	}

	@Override
	public Request execute()
	{
		final int version = 1;
		Request result = null;
		super.execute();
		String location = Discover.location;
		String url = location + "/history/v" + version + "/bookmark";

		// Without both id and type, execute returns null and neither the cache nor the server is
		// touched.
		if((mId != null) && (mType != null))
		{
			url += "/" + mType.getValue() + "/" + mId;
			// Wrapping the listener lets execute run even when no success listener was set.
			Response.Listener<BookmarkResponse> listener = new Response.Listener<BookmarkResponse>()
			{
				public void onResponse(BookmarkResponse response)
				{
					if(null != mSuccessListener)
					{
						mSuccessListener.onResponse(response);
					}
				}
			};
			getBody();
			if(!mDelete)
			{
				// Built from the type value, id, position and size. For a program or series,
				// addCachedBookmark then fetches details to fill in its schedules.
				BookmarksRequest.addCachedBookmark(new BookmarkResponse(mType.getValue(), mId, mPosition, mSize));
			}
			else
			{
				BookmarksRequest.deleteCachedBookmark(new BookmarkResponse(mType.getValue(), mId, mPosition, mSize));
			}
			// The mode picks both the method and the body: DELETE with null, or PUT with the JSON
			// from getBody.
			GsonRequest<BookmarkResponse> request = new GsonRequest<BookmarkResponse>(url, BookmarkResponse.class, null, listener, mFailureListener, true, mDelete ? Request.Method.DELETE : Request.Method.PUT, mDelete ? null : getBody());
			result = NetworkQueue.getInstance().add(request);
		}

		return result;
	}

	public SetBookmarkRequest id(String id)
	{
		mId = id;
		return this;
	}

	public SetBookmarkRequest position(long position)
	{
		mPosition = position;
		return this;
	}

	public SetBookmarkRequest series(String series)
	{
		mSeries = series;
		return this;
	}

	public NetworkRequest size(long size)
	{
		mSize = size;
		return this;
	}

	public SetBookmarkRequest type(AssetType type)
	{
		mType = type;
		return this;
	}
}
