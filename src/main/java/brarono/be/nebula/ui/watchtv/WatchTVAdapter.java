/*
 * Shows one EPG card per channel and binds it to the show airing now on that channel. Binding a
 * position fetches that channel's schedule if needed, caches it, then binds the card from the
 * cache. The adapter records which show id it bound as live for each channel. It exposes both maps
 * so the owning fragment can compare the recorded id with the schedule's current live show and
 * rebind changed cards.
 */
package brarono.be.nebula.ui.watchtv;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import brarono.be.nebula.R;
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider;
import brarono.be.nebula.core.epg.ScheduleRequest;
import brarono.be.nebula.core.util.MaxSizeHashMap;
import brarono.be.nebula.data.epg.ScheduleTVShow;
import brarono.be.nebula.data.epg.TVChannel;
import brarono.be.nebula.data.epg.TVSchedule;
import brarono.be.nebula.data.responses.TVScheduleResponse;
import brarono.be.nebula.ui.epg.EPGCard;
import brarono.be.nebula.ui.util.CardSizeManager;
import brarono.be.nebula.ui.util.NowoAdapter;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class WatchTVAdapter extends NowoAdapter<EPGCard.ViewHolder>
{

	////////////////
	// VARIABLES ///
	////////////////
	private ArrayList<TVChannel>  mChannels;
	private final int 			  mWidth;
	private final int			  mPosterHeight;
	private final int 			  mMetaHeight;
	/**
	 * Schedules keyed by channel id, held in a MaxSizeHashMap created with 25; written by the
	 * schedule request callback and read by updateViews and the fragment's timer.
	 */
	private MaxSizeHashMap<String, TVSchedule> mSchedules = new MaxSizeHashMap<>(25);
	/**
	 * Channel id to the schedule id of the show last bound as live, the baseline the fragment
	 * compares against to find cards needing a rebind.
	 */
	private LinkedHashMap<String, String> mLiveShows = new LinkedHashMap<>();


	////////////////////
	// CLASS MEMBERS ///
	////////////////////
	public WatchTVAdapter(ArrayList<TVChannel> channels, int posterHeight, int width)
	{
		mChannels = channels;
		mPosterHeight = posterHeight;
		mMetaHeight = CardSizeManager.getEpgCardMetaHeight();
		mWidth = width;
	}

	/**
	 * A request is sent when no schedule is cached or the cached one has no live show at this
	 * moment, so a schedule whose shows have ended is fetched again. The callback captures holder
	 * and position, so it binds into that holder whenever the response arrives.
	 */
	private void updateCard(final EPGCard.ViewHolder holder, final int position)
	{
		final String channelId = mChannels.get(position).getId();
		// Clears the recycled holder's old poster while the schedule may still be loading.
		holder.poster.setImageDrawable(null);
		holder.title.setTag(position);
		if (mSchedules.get(channelId) == null || mSchedules.get(channelId).getLiveShow() == null)
		{
			new ScheduleRequest()
					.date(System.currentTimeMillis())
					.channel(mChannels.get(position).getId())
					.onSuccess(new Response.Listener<TVScheduleResponse>()
					{
						@Override
						public void onResponse(TVScheduleResponse r)
						{
							// Each response replaces the cached schedule for the channel with one
							// built from its programs.
							TVSchedule schedule = new TVSchedule();
							schedule.setShows(r.programs);
							mSchedules.put(channelId, schedule);
							updateViews(holder, position);
						}
					})
					.execute();
		}
		else
		{
			updateViews(holder, position);
		}
	}

	private void updateViews(EPGCard.ViewHolder holder, int position)
	{
		String id = mChannels.get(position).getId();
		if (id != null)
		{
			TVSchedule s = mSchedules.get(id);
			if (s != null)
			{
				ScheduleTVShow show = s.getLiveShow();
				// With no live show or any needed view missing, nothing is bound or recorded, and
				// the card keeps its cleared poster.
				if (show != null && holder != null && holder.title != null && holder.time != null && holder.poster != null)
				{
					// Stored before binding so the timer has an id to compare with the schedule's
					// later live show.
					mLiveShows.put(id, show.getScheduleId());
					EPGCard.bindView(holder, show, mChannels.get(position), position);
				}
			}
		}
	}

	@Override
	public int getItemCount()
	{
		// A null channel list gives zero items.
		return mChannels == null ? 0 : mChannels.size();
	}

	/**
	 * Returns the map itself, so the fragment reads the adapter's current state.
	 */
	public LinkedHashMap<String, String> getLiveShows()
	{
		return mLiveShows;
	}

	public MaxSizeHashMap<String, TVSchedule> getSchedules()
	{
		return mSchedules;
	}

	@Override
	public void onBind()
	{
		// no need
	}

	@Override
	public void onBindViewHolder(EPGCard.ViewHolder holder, int position)
	{
		updateCard(holder, position);
	}

	///////////////////////
	// INHERITED METHODS //
	///////////////////////
	@Override
	public EPGCard.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater
				.from(ApplicationContextProvider.getContext())
				.inflate(R.layout.card_epg, parent, false);
		// Card height is poster plus meta height; a 300 poster and 120 meta give a 420-pixel card
		// whose poster frame takes the top 300.
		int height = mPosterHeight + mMetaHeight;
		RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(mWidth, height);
		view.setLayoutParams(params);
		View posterFrame = view.findViewById(R.id.card_posterframe);
		LinearLayout.LayoutParams posterParams = new LinearLayout.LayoutParams(
				mWidth,
				mPosterHeight
		);
		posterFrame.setLayoutParams(posterParams);
		return new EPGCard.ViewHolder(view);
	}

}
