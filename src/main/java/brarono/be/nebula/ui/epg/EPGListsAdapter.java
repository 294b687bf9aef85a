/*
 * Fills one horizontal row of EPG cards for a single channel. onBind works out a time window from
 * mSelectedDate, mUpdateTimestamp and mFuture, then fetches that channel's schedule for the
 * window. It keeps only shows on the proper side of the current time and stores them in mShows,
 * which the RecyclerView callbacks then turn into fixed-size cards. Call setDate before onBind
 * when the day changes, so the old list is dropped first.
 */
package brarono.be.nebula.ui.epg;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import brarono.be.nebula.R;
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider;
import brarono.be.nebula.core.epg.ScheduleTimeRequest;
import brarono.be.nebula.data.epg.ScheduleTVShow;
import brarono.be.nebula.data.epg.TVChannel;
import brarono.be.nebula.data.responses.TVScheduleResponse;
import brarono.be.nebula.ui.util.NowoAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class EPGListsAdapter extends NowoAdapter<EPGCard.ViewHolder> {
	/**
	 * Null until the first schedule response arrives, and again after setDate; getItemCount
	 * reports zero in both cases.
	 */
	private ArrayList<ScheduleTVShow> mShows = null;

	private TVChannel mChannel = null;
	/**
	 * A value of -1 stands for the current time when the window is computed in onBind.
	 */
	private long mSelectedDate = System.currentTimeMillis();
	private ArrayList<String> mTags = null;

	private final int mPosterHeight;
	private final int mMetaHeight;
	private final int mWidth;
	private final boolean mFuture;

    /**
     * True: the window covers the calendar day of mSelectedDate. False: a 24-hour window anchored
     * at the current hour.
     */
    private boolean mUpdateTimestamp = true;

	public EPGListsAdapter(TVChannel channel, int cardPosterHeight, int cardMetaHeight, int cardWidth, boolean future) {
		mChannel = channel;
		mPosterHeight = cardPosterHeight;
		mMetaHeight = cardMetaHeight;
		mWidth = cardWidth;
		mFuture = future;
	}

    @Override
    public int getItemCount() {
        return mShows == null ? 0 : mShows.size();
    }

    public void notifyNoScheduleData() {}

	public void notifyScheduleLoaded() {
		notifyDataSetChanged();
	}

    @Override
    public void onBind() {
        if (mChannel != null) {
            long timestamp = mSelectedDate;
            if (timestamp == -1) {
                timestamp = System.currentTimeMillis();
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestamp);

            // Worked cases at 14:37. With the flag true, both modes get 00:00 that day until 00:00
            // the next day, because past mode steps back one day and then forward two. With it
            // false, future gets 14:00 today until 14:00 tomorrow. Past mode moves to 15:00 and
            // steps back a day, and the swap below turns that into yesterday 15:00 until today
            // 15:00.
            if (mUpdateTimestamp) {
                calendar.set(Calendar.HOUR_OF_DAY, 0);
            } else if (!mFuture) {
                calendar.add(Calendar.HOUR_OF_DAY, 1);
            }

            calendar.set(Calendar.MINUTE, 0);

            long fromDate = calendar.getTimeInMillis();
            calendar.add(Calendar.DAY_OF_MONTH, mFuture ? 1 : -1);

            if (mFuture || mUpdateTimestamp) {
                if (!mFuture) {
                    calendar.add(Calendar.DAY_OF_MONTH, 2);
                }
            }

            long untilDate = calendar.getTimeInMillis();

            // Only the rolling past window comes out reversed; the swap keeps from before until
            // for the request.
            if (fromDate > untilDate) {
                long swap = fromDate;
                fromDate = untilDate;
                untilDate = swap;
            }

            new ScheduleTimeRequest()
                    .tags(mTags)
                    .channel(mChannel.getId())
                    .from(fromDate)
                    .until(untilDate)
                    .onSuccess(new Response.Listener<TVScheduleResponse>() {
                        @Override
                        public void onResponse(TVScheduleResponse response) {
                            if (response.programs != null) {
                                // Walks backwards so that removing an item does not shift indices
                                // still to be visited. Future rows drop shows that have already
                                // ended; past rows drop shows ending after now, so only finished
                                // broadcasts remain.
                                for (int i = response.programs.size() - 1; i >= 0; i--) {
                                    if (mFuture && response.programs.get(i).getEndTime().getTime() < System.currentTimeMillis()) {
                                        response.programs.remove(i);
                                    } else if (!mFuture && response.programs.get(i).getEndTime().getTime() > System.currentTimeMillis()) {
                                        response.programs.remove(i);
                                    }
                                }
                            }

                            // Past rows show the shows in reverse of the received order.
                            if (!mFuture && response.programs != null) {
                                Collections.reverse(response.programs);
                            }

                            // A response with null programs also lands here and leaves the row
                            // empty.
                            mShows = response.programs;
                            notifyScheduleLoaded();
                        }
                    })
                    .onFailure(new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            notifyNoScheduleData();
                        }
                    })
                    .execute();
        }
    }
	
	@Override
	public void onBindViewHolder(EPGCard.ViewHolder holder, int position) {
		holder.title.setTag(position);
		EPGCard.bindView(holder, mShows.get(position), mChannel == null ? null : mChannel, position);
	}

	@Override
	public EPGCard.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(ApplicationContextProvider.getContext()).inflate(R.layout.card_epg_lists, parent, false);
		// Each card is mWidth wide and as tall as poster plus metadata; the poster frame inside
		// gets only the poster height.
		int totalHeight = mPosterHeight + mMetaHeight;
		v.setLayoutParams(new RecyclerView.LayoutParams(mWidth, totalHeight));
		v.findViewById(R.id.card_posterframe).setLayoutParams(new LinearLayout.LayoutParams(mWidth, mPosterHeight));

		return new EPGCard.ViewHolder(v);
	}

	public void setDate(long date, boolean updateTimestamp) {
		mSelectedDate = date;
        mUpdateTimestamp = updateTimestamp;

		// Clearing here keeps cards of the previous day from staying on screen until a new
		// schedule arrives.
		if (mShows != null) {
			mShows.clear();
			mShows = null;
			notifyDataSetChanged();
		}
	}
	
	public void setTags(ArrayList<String> tags) {
		mTags = tags;
	}
}
