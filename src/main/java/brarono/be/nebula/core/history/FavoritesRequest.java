/*
 * Keeps the user's favorites list in static fields shared by every instance. While the cache is
 * unexpired, execute hands the cached list to the success listener; otherwise it nulls the cache
 * and fetches the non-adult list, storing it with a new expiry when the reply is delivered.
 * addCachedFavorite and deleteCachedFavorite edit the cached list locally. Adding a program or
 * series also fetches its details so the favorite's broadcast start and end times can be filled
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
import brarono.be.nebula.data.responses.history.FavoriteResponse;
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

public class FavoritesRequest extends NetworkRequest
{
	/**
	 * Null until the first reply is delivered, and again after each clearCache.
	 */
	private static List<FavoriteResponse> mCachedResponses;
	/**
	 * Expiry time in epoch milliseconds; 0 makes the next execute fetch again.
	 */
	private static long mCacheTimeout;

	/**
	 * Adds a favorite to the favorite cache.
	 * @param favorite a FavoriteResponse object.
	 */
	public static void addCachedFavorite(final FavoriteResponse favorite)
	{
		// A null list, whether before the first fetch or while a fetch is pending, means the
		// favorite is dropped and no detail fetch starts.
		if(mCachedResponses != null)
		{
			// The favorite is inserted without first removing any cached entry that has the same
			// id and type.
			mCachedResponses.add(0, favorite);

			if(favorite.getType().equalsIgnoreCase(AssetType.PROGRAM.getValue()))
			{
				// Fetch details of the program in order to the complete schedules for the history model
				new ShowDetailRequest().id(favorite.getId()).onSuccess(new Response.Listener<TVShowDetail>()
				{
					public void onResponse(TVShowDetail response)
					{
						ArrayList<HistorySchedule> schedules = new ArrayList<HistorySchedule>();

						// If the show has no schedules, the favorite stays as inserted, without
						// schedules.
						if((response.getSchedules() != null) && (response.getSchedules().size() > 0))
						{
							for(TVShowBroadcast broadcast : response.getSchedules())
							{
								HistorySchedule historySchedule = new HistorySchedule();
								historySchedule.setStart(new Date(broadcast.getPublishedTime().getStart().getTime()));
								historySchedule.setEnd(new Date(broadcast.getPublishedTime().getEnd().getTime()));
								schedules.add(historySchedule);
							}

							// The same object is in the list, so the schedules change in place
							// before the entry is moved back to index 0.
							favorite.setSchedules(schedules);

							// Update cache with completed schedules
							deleteCachedFavorite(favorite);
							// The list is read when the response arrives, so the entry goes into
							// whichever list is cached at that moment, if any.
							if(mCachedResponses != null)
							{
								mCachedResponses.add(0, favorite);
							}
						}
					}
				}).execute();
			}
			else if(favorite.getType().equalsIgnoreCase(AssetType.SERIES.getValue()))
			{
				// Fetch details of the series in order to the complete schedules for the history model
				new SeriesRequest().id(favorite.getId()).onSuccess(new Response.Listener<SeriesDetail>()
				{
					public void onResponse(SeriesDetail response)
					{
						ArrayList<HistorySchedule> schedules = new ArrayList<HistorySchedule>();

						if((response.getShows() != null) && (response.getShows().size() > 0))
						{
							for(ScheduleTVShow broadcast : response.getShows())
							{
								HistorySchedule historySchedule = new HistorySchedule();
								// Each listed show contributes its own start and end time as one
								// schedule entry.
								historySchedule.setStart(new Date(broadcast.getStartTime().getTime()));
								historySchedule.setEnd(new Date(broadcast.getEndTime().getTime()));
								schedules.add(historySchedule);
							}

							favorite.setSchedules(schedules);

							// Update cache with completed schedules
							deleteCachedFavorite(favorite);
							if(mCachedResponses != null)
							{
								mCachedResponses.add(0, favorite);
							}
						}
					}
				}).execute();
			}
		}
	}

	public static void clearCache()
	{
		// Unlike the bookmarks cache, this sets the list to null, so local add and delete calls do
		// nothing until a fetch delivers a list.
		mCachedResponses = null;
		mCacheTimeout = 0l;
	}

	public static void deleteCachedFavorite(final FavoriteResponse favorite)
	{
		if(mCachedResponses != null)
		{
			FavoriteResponse response = null;
			Iterator<FavoriteResponse> iterator = mCachedResponses.iterator();

			while(iterator.hasNext())
			{
				FavoriteResponse entry = iterator.next();

				// The type is compared case-sensitively, and because the loop keeps scanning, only
				// the last matching entry is removed.
				if((entry.getId().equals(favorite.getId())) && (entry.getType().equals(favorite.getType())))
				{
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
			// While this fetch is pending the list is null, so favorites added locally in that
			// window are not kept.
			clearCache();
			super.execute();
			String location = Discover.location;
			String url = location + "/history/v" + version + "/favorite?adult=false";
			GsonRequest<List<FavoriteResponse>> request = new GsonRequest<List<FavoriteResponse>>(url, null, (new TypeToken<List<FavoriteResponse>>()
			{
			}).getType(), new Response.Listener<List<FavoriteResponse>>()
			{
				public void onResponse(List<FavoriteResponse> response)
				{
					// The cache is stored on delivery, not during parsing. With the fallback of
					// 600000 ms, a reply at 1,000,000 ms sets the expiry to 1,600,000 ms.
					mCacheTimeout = System.currentTimeMillis() + SettingsManager.getInteger("favoriteCacheExpiration", (int)DateUtils.MINUTE_IN_MILLIS * 10);
					mCachedResponses = response;
					mSuccessListener.onResponse(response);
				}
			}, mFailureListener, true)
			{
				@Override
				protected Response<List<FavoriteResponse>> parseNetworkResponse(NetworkResponse response)
				{
					// Unlike the bookmarks parse step, this always decodes the body and never
					// checks the cache.
					GsonBuilder builder = new GsonBuilder();
					builder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
					Gson gson = builder.create();

					try
					{
						String string = new String(response.data, "UTF-8");
						List<FavoriteResponse> responses = gson.fromJson(string, new TypeToken<List<FavoriteResponse>>()
						{
						}.getType());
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
			};
			result = NetworkQueue.getInstance().add(request);
		}

		return result;
	}

	/**
	 * Sorts by last update time, oldest first. Comparing the long values, rather than subtracting
	 * them, avoids overflowing an int result.
	 */
	public static class FavoritesComparator implements Comparator<FavoriteResponse>
	{
		public int compare(FavoriteResponse object1, FavoriteResponse object2)
		{
			return object1.getLastUpdate().getTime() == object2.getLastUpdate().getTime() ? 0 : object1.getLastUpdate().getTime() > object2.getLastUpdate().getTime() ? 1 : -1;
		}
	}
}
