/*
 * Keeps the user's bookmark list in static fields shared by every instance. While the cache is
 * unexpired, execute hands the cached list to the success listener; otherwise it resets the cache,
 * fetches the non-adult list, and the parse step stores that list with a new expiry time.
 * addCachedBookmark and deleteCachedBookmark edit the cached list locally. Adding a program or
 * series also fetches its details so the bookmark's broadcast start and end times can be filled
 * in.
 */
package brarono.be.nebula.core.history;

import android.text.format.DateUtils;

import brarono.be.nebula.core.asset.AssetType;
import brarono.be.nebula.core.boot.Discover;
import brarono.be.nebula.core.epg.SeriesRequest;
import brarono.be.nebula.core.epg.ShowDetailRequest;
import brarono.be.nebula.core.util.SettingsManager;
import brarono.be.nebula.core.web.GsonRequest;
import brarono.be.nebula.core.web.NetworkQueue;
import brarono.be.nebula.core.web.NetworkRequest;
import brarono.be.nebula.data.epg.ScheduleTVShow;
import brarono.be.nebula.data.epg.SeriesDetail;
import brarono.be.nebula.data.epg.TVShowBroadcast;
import brarono.be.nebula.data.epg.TVShowDetail;
import brarono.be.nebula.data.responses.history.BookmarkResponse;
import com.brarono.tv.androidlib.data.history.HistorySchedule;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class BookmarksRequest extends NetworkRequest
{
	/**
	 * Null until clearCache or a fetch sets it; local additions go to index 0.
	 */
	private static List<BookmarkResponse> mCachedResponses;
	/**
	 * Expiry time in epoch milliseconds; 0 makes the next execute fetch again.
	 */
	private static long mCacheTimeout;

	/**
	 * Adds a bookmark to the bookmark cache.
	 * @param bookmark a BookmarkResponse object.
	 */
	public static void addCachedBookmark(final BookmarkResponse bookmark)
	{
		// Removing first keeps one entry per id and type, so re-adding an existing bookmark moves
		// it to the front.
		deleteCachedBookmark(bookmark);

		// When no list is cached, the bookmark is dropped and no detail fetch starts.
		if(mCachedResponses != null)
		{
			mCachedResponses.add(0, bookmark);

			if(bookmark.getType().equalsIgnoreCase(AssetType.PROGRAM.getValue()))
			{
				// Fetch details of the program in order to the complete schedules for the history model
				new ShowDetailRequest().id(bookmark.getId()).onSuccess(new Response.Listener<TVShowDetail>()
				{
					public void onResponse(TVShowDetail response)
					{
						ArrayList<HistorySchedule> schedules = new ArrayList<HistorySchedule>();

						// If the show has no schedules, the bookmark stays as it was inserted,
						// without schedules.
						if((response.getSchedules() != null) && (response.getSchedules().size() > 0))
						{
							for(TVShowBroadcast broadcast : response.getSchedules())
							{
								HistorySchedule historySchedule = new HistorySchedule();
								historySchedule.setStart(new Date(broadcast.getPublishedTime().getStart().getTime()));
								historySchedule.setEnd(new Date(broadcast.getPublishedTime().getEnd().getTime()));
								schedules.add(historySchedule);
							}

							// The object is already in the list, so its schedules change in place;
							// the delete and re-add then move it back to index 0, even if other
							// bookmarks were added after it.
							bookmark.setSchedules(schedules);

							// Update cache with completed schedules
							deleteCachedBookmark(bookmark);
							// The field is read when the reply arrives, so the entry goes into
							// whichever list is cached at that moment.
							mCachedResponses.add(0, bookmark);
						}
					}
				}).execute();
			}
			else if(bookmark.getType().equalsIgnoreCase(AssetType.SERIES.getValue()))
			{
				// Fetch details of the series in order to the complete schedules for the history model
				new SeriesRequest().id(bookmark.getId()).onSuccess(new Response.Listener<SeriesDetail>()
				{
					public void onResponse(SeriesDetail response)
					{
						ArrayList<HistorySchedule> schedules = new ArrayList<HistorySchedule>();

						if((response.getShows() != null) && (response.getShows().size() > 0))
						{
							for(ScheduleTVShow broadcast : response.getShows())
							{
								HistorySchedule historySchedule = new HistorySchedule();
								historySchedule.setStart(new Date(broadcast.getStartTime().getTime()));
								historySchedule.setEnd(new Date(broadcast.getEndTime().getTime()));
								schedules.add(historySchedule);
							}

							bookmark.setSchedules(schedules);

							// Update cache with completed schedules
							deleteCachedBookmark(bookmark);
							mCachedResponses.add(0, bookmark);
						}
					}
				}).execute();
			}
		}
	}

	public static void clearCache()
	{
		// An empty list, unlike null, still lets addCachedBookmark record entries. The zero
		// timeout makes the next execute fetch anyway.
		mCachedResponses = new ArrayList<BookmarkResponse>();
		mCacheTimeout = 0l;
	}

	public static void deleteCachedBookmark(final BookmarkResponse bookmark)
	{
		if(mCachedResponses != null)
		{
			BookmarkResponse response = null;
			Iterator<BookmarkResponse> iterator = mCachedResponses.iterator();

			while(iterator.hasNext())
			{
				BookmarkResponse entry = iterator.next();

				// The type is compared case-sensitively here, while addCachedBookmark matches
				// types ignoring case.
				if((entry.getId().equals(bookmark.getId())) && (entry.getType().equals(bookmark.getType())))
				{
					// The loop keeps scanning, so only the last matching entry is removed.
					response = entry;
				}
			}

			if(response != null)
			{
				mCachedResponses.remove(response);
			}
		}
	}

	@Override
	public Request execute()
	{
		final int version = 1;
		Request result = null;

		// On a cache hit the listener runs synchronously and execute returns null, since nothing
		// is queued.
		if((mCacheTimeout > System.currentTimeMillis()) && (mCachedResponses != null))
		{
			mSuccessListener.onResponse(mCachedResponses);
		}
		else
		{
			// Resetting first means local edits made before the reply go into an empty list, which
			// the parsed reply then replaces.
			clearCache();
			super.execute();
			String location = Discover.location;
			String url = location + "/history/v" + version + "/bookmark?adult=false";
			GsonRequest<List<BookmarkResponse>> request = new GsonRequest<List<BookmarkResponse>>(url, null, (new TypeToken<List<BookmarkResponse>>()
			{
			}).getType(), new Response.Listener<List<BookmarkResponse>>()
			{
				public void onResponse(List<BookmarkResponse> response)
				{
					mSuccessListener.onResponse(response);
				}
			}, mFailureListener, true)
			{
				@Override
				protected Response<List<BookmarkResponse>> parseNetworkResponse(NetworkResponse response)
				{
					// Volley parses off the calling thread. If another request has refreshed the
					// cache in the meantime, the cached list is returned instead of the body.
					if((mCacheTimeout > System.currentTimeMillis()) && (mCachedResponses != null))
					{
						return Response.success(mCachedResponses, HttpHeaderParser.parseCacheHeaders(response));
					}
					else
					{
						GsonBuilder builder = new GsonBuilder();
						builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
						Gson gson = builder.create();

						try
						{
							String string = new String(response.data, "UTF-8");
							List<BookmarkResponse> responses = gson.fromJson(string, new TypeToken<List<BookmarkResponse>>()
							{
							}.getType());
							// The fallback is 60000 ms times 10, which is 600000. A parse at
							// 1,000,000 ms therefore sets the expiry to 1,600,000 ms, unless the
							// setting gives another value.
							mCacheTimeout = System.currentTimeMillis() + SettingsManager.getInteger("bookmarkCacheExpiration", (int)DateUtils.MINUTE_IN_MILLIS * 10);
							// The cache is filled during parsing, before the success listener
							// runs.
							mCachedResponses = responses;
							return Response.success(responses, HttpHeaderParser.parseCacheHeaders(response));
						}
						catch(UnsupportedEncodingException e)
						{
							return Response.error(new ParseError(e));
						}
						catch(JsonSyntaxException e)
						{
							return Response.error(new ParseError(e));
						}
					}
				}
			};
			result = NetworkQueue.getInstance().add(request);
		}

		return result;
	}

	/**
	 * Sorts by last update time, oldest first. Comparing the long values, rather than subtracting
	 * them, avoids overflowing an int result.
	 */
	public static class BookmarksComparator implements Comparator<BookmarkResponse>
	{
		public int compare(BookmarkResponse object1, BookmarkResponse object2)
		{
			return object1.getLastUpdate().getTime() == object2.getLastUpdate().getTime() ? 0 : object1.getLastUpdate().getTime() > object2.getLastUpdate().getTime() ? 1 : -1;
		}
	}
}
