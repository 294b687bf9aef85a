/*
 * Keeps the user's reminder list in static fields shared by every instance. While the cache is
 * unexpired, execute hands the cached list to the success listener; otherwise it nulls the cache
 * and fetches the list, with no query string, storing it and a new expiry when the reply is
 * delivered. Parsing is left to GsonRequest, using the list type token. Local add and delete calls
 * edit the cached list, and no detail fetches are made.
 */
package brarono.be.nebula.core.history;

import android.text.format.DateUtils;

import brarono.be.nebula.core.boot.Discover;
import brarono.be.nebula.core.util.SettingsManager;
import brarono.be.nebula.core.web.GsonRequest;
import brarono.be.nebula.core.web.NetworkQueue;
import brarono.be.nebula.core.web.NetworkRequest;
import brarono.be.nebula.data.responses.history.ReminderResponse;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;

import java.util.Iterator;
import java.util.List;

public class RemindersRequest extends NetworkRequest
{
	private static List<ReminderResponse> mCachedResponses;
	private static long mCacheTimeout;

	/**
	 * Adds a reminder to the reminder cache.
	 * @param reminder a ReminderResponse object.
	 */
	public static void addCachedReminder(final ReminderResponse reminder)
	{
		if(mCachedResponses != null)
		{
			// Appended at the end rather than index 0, with no check for an existing entry with
			// the same id and type.
			mCachedResponses.add(reminder);
		}
	}

	/**
	 * Clears the current cache.
	 */
	public static void clearCache()
	{
		mCachedResponses = null;
		mCacheTimeout = 0l;
	}

	/**
	 * Deletes the given reminder from the reminder cache.
	 * @param reminder a ReminderResponse object.
	 */
	public static void deleteCachedReminder(final ReminderResponse reminder)
	{
		if(mCachedResponses != null)
		{
			ReminderResponse response = null;
			Iterator<ReminderResponse> iterator = mCachedResponses.iterator();

			while(iterator.hasNext())
			{
				ReminderResponse entry = iterator.next();

				// The type is compared case-sensitively, and only the last matching entry is
				// removed.
				if((entry.getId().equals(reminder.getId())) && (entry.getType().equals(reminder.getType())))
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

		// On a cache hit the listener runs synchronously and execute returns null.
		if((mCacheTimeout > System.currentTimeMillis()) && (mCachedResponses != null))
		{
			mSuccessListener.onResponse(mCachedResponses);
		}
		else
		{
			clearCache();
			super.execute();
			String location = Discover.location;
			String url = location + "/history/v" + version + "/reminder";

			GsonRequest<List<ReminderResponse>> request = new GsonRequest<List<ReminderResponse>>(url, null, (new TypeToken<List<ReminderResponse>>()
			{
			}).getType(), new Response.Listener<List<ReminderResponse>>()
			{
				public void onResponse(List<ReminderResponse> response)
				{
					// With the fallback of 600000 ms, a reply at 1,000,000 ms sets the expiry to
					// 1,600,000 ms.
					mCacheTimeout = System.currentTimeMillis() + SettingsManager.getInteger("reminderCacheExpiration", (int)DateUtils.MINUTE_IN_MILLIS * 10);
					mCachedResponses = response;
					mSuccessListener.onResponse(response);
				}
			}, mFailureListener, true);
			result = NetworkQueue.getInstance().add(request);
		}

		return result;
	}
}
